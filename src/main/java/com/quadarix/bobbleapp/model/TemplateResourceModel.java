/*
 * Holds one feed row: a Template plus the TemplateActor, Character and Face lists it is drawn
 * from, or a placeholder row flagged through setNativeAd or setSearchResultNotFound. The
 * no-argument constructor leaves template null and the lists empty. The getters hand back the
 * stored list objects themselves, so changes made to them show up in this row.
 */
package com.quadarix.bobbleapp.model;

import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed row: a template with the actors, characters and faces it is rendered from, or a
 * placeholder row (native ad, search not found) with no template.
 */
public class TemplateResourceModel {

    private Template template;
    /**
     * These start empty, so a placeholder row's getters return an empty list rather than null. The
     * four-argument constructor replaces all three.
     */
    private List<TemplateActor> templateActors = new ArrayList<>();
    private List<Character> characters = new ArrayList<>();
    private List<Face> faces = new ArrayList<>();
    private boolean nativeAd;
    private boolean searchResultNotFound;

    public TemplateResourceModel() {
    }

    /**
     * Keeps the caller's lists as given, not copies. A null argument makes the matching getter
     * return null instead of an empty list.
     */
    public TemplateResourceModel(Template template, List<TemplateActor> templateActors, List<Character> characters, List<Face> faces) {
        this.template = template;
        this.templateActors = templateActors;
        this.characters = characters;
        this.faces = faces;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public List<TemplateActor> getTemplateActors() {
        return templateActors;
    }

    public List<Character> getCharacters() {
        return characters;
    }

    public List<Face> getFaces() {
        return faces;
    }

    public boolean isNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isSearchResultNotFound() {
        return searchResultNotFound;
    }

    public void setSearchResultNotFound(boolean searchResultNotFound) {
        this.searchResultNotFound = searchResultNotFound;
    }
}
