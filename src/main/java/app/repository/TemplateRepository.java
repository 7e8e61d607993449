/*
 * Stores templates from a feed response along with their characters, faces and actors, turns
 * stored templates into resource models, and draws a template into a bitmap. saveResponse records
 * the template ids each request stored in a map held by the instance, and getTemplateModelsFor
 * reads that map back. As a result, getTemplateModelsFor answers only for requests saved since the
 * instance was created. getTemplateModel gathers the actors, characters and faces that
 * buildTemplateBitmap later searches in memory instead of in the database.
 */
package app.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.TemplateActorDao;
import com.quadarix.bobbleapp.database.TemplateDao;
import com.quadarix.bobbleapp.model.TemplateResourceModel;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.heads2.HeadStore;
import app.util.BitmapEffects;

public class TemplateRepository {

    /**
     * Created once by getInstance, which is synchronized, so concurrent first calls share the same
     * instance.
     */
    private static TemplateRepository instance;
    /** The template ids each feed request stored, by request id. */
    private final Map<String, List<Long>> requestTemplates = new ConcurrentHashMap<>();

    public static synchronized TemplateRepository getInstance() {
        if (instance == null) {
            instance = new TemplateRepository();
        }
        return instance;
    }

    public static void saveTemplate(Template template){
        template.setUpdatedAt(new Date());
        getDao().insertOrReplace(template);
    }

    public static List<Template> getAllTemplates() {
        return getDao().loadAll();
    }

    public static TemplateDao getDao(){
        return BobbleApp.getInstance().getAppDatabase().getTemplateDao();
    }

    public static Template getTemplate(long id) {
        return getDao().load(id);
    }

    /**
     * Stores a feed response {"templates": [{..., "actors": [...]}], "characters": [...], "faces":
     * [...]}; rows already stored keep their local state. Returns the number of templates.
     */
    public int saveResponse(String requestId, JSONObject response) throws JSONException {
        // Characters and faces are saved before templates, and only when their id is not yet
        // stored, so a row already on the device keeps its local fields.
        Gson gson = new Gson();
        JSONArray characters = response.optJSONArray("characters");
        // The null check lets a response without characters pass, and getString hands each
        // element's JSON text to Gson.
        for (int i = 0; characters != null && i < characters.length(); i++) {
            Character character = gson.fromJson(characters.getString(i), Character.class);
            if (CharacterRepository.getCharacter(character.getId()) == null) CharacterRepository.saveCharacter(character);
        }
        JSONArray faces = response.optJSONArray("faces");
        for (int i = 0; faces != null && i < faces.length(); i++) {
            Face face = gson.fromJson(faces.getString(i), Face.class);
            if (FaceRepository.getFaceById(face.getId()) == null) FaceRepository.saveFace(face);
        }
        // Unlike characters and faces, the templates key is required: if it is missing,
        // JSONException is thrown and nothing is recorded for the request, though the characters
        // and faces already saved stay.
        JSONArray templates = response.getJSONArray("templates");
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < templates.length(); i++) {
            JSONObject json = templates.getJSONObject(i);
            Template template = gson.fromJson(json.toString(), Template.class);
            // Actors are saved only with a new template, so a template already stored keeps its
            // actors; each actor gets the template's id so that getTemplateModel can find it.
            if (getTemplate(template.getId()) == null) {
                saveTemplate(template);
                JSONArray actors = json.optJSONArray("actors");
                for (int j = 0; actors != null && j < actors.length(); j++) {
                    TemplateActor actor = gson.fromJson(actors.getString(j), TemplateActor.class);
                    actor.setTemplateId(template.getId());
                    TemplateActorRepository.saveTemplateActor(actor);
                }
            }
            // Every template id is recorded, new or not, so the count equals the array length; for
            // example, three templates, one of them already stored, still give 3.
            ids.add(template.getId());
        }
        // A repeated request id replaces its earlier list.
        requestTemplates.put(requestId, ids);
        return ids.size();
    }

    /** The stored stories (the user's comics left out) not deleted, of the given type, or all for null. */
    public List<TemplateResourceModel> getTemplateModels(String type) {
        // The two conditions are joined with AND, a non-null type adds a third, and results are
        // ordered by ascending id.
        QueryBuilder<Template> query = getDao().queryBuilder().where(TemplateDao.Properties.Deleted.eq(false),
                TemplateDao.Properties.CustomTemplate.eq(false));
        if (type != null) query.where(TemplateDao.Properties.Type.eq(type));
        return toModels(query.orderAsc(TemplateDao.Properties.Id).list());
    }

    /** The templates the feed request stored, those deleted meanwhile left out. */
    public List<TemplateResourceModel> getTemplateModelsFor(String requestId) {
        // Returns null for a null or unknown request id, but an empty list for a request whose
        // templates were all removed or deleted.
        List<Long> ids = requestId == null ? null : requestTemplates.get(requestId);
        if (ids == null) return null;
        List<Template> templates = new ArrayList<>();
        // Ids keep the response order, and templates no longer in the table are left out along
        // with deleted ones.
        for (long id : ids) {
            Template template = getTemplate(id);
            if (template != null && !template.isDeleted()) templates.add(template);
        }
        return toModels(templates);
    }

    /** My comics: the user's customised templates not deleted. */
    public List<TemplateResourceModel> getTemplates() {
        return toModels(getDao().queryBuilder().where(TemplateDao.Properties.CustomTemplate.eq(true),
                TemplateDao.Properties.Deleted.eq(false)).orderAsc(TemplateDao.Properties.Id).list());
    }

    private List<TemplateResourceModel> toModels(List<Template> templates) {
        List<TemplateResourceModel> models = new ArrayList<>();
        for (Template template : templates) {
            models.add(getTemplateModel(template));
        }
        return models;
    }

    public TemplateResourceModel getTemplateModel(Template template) {
        // Runs one query for the actors, then one load per character and per face, so each
        // template in a list costs several queries.
        List<TemplateActor> actors = TemplateActorRepository.getDao().queryBuilder()
                .where(TemplateActorDao.Properties.TemplateId.eq(template.getId())).list();
        List<Character> characters = new ArrayList<>();
        List<Face> faces = new ArrayList<>();
        for (TemplateActor actor : actors) {
            Character character = actor.getCharacterId() == null ? null : CharacterRepository.getCharacter(actor.getCharacterId());
            // An actor without a stored character stays in actors but adds nothing to characters
            // or faces; the characters list can repeat an entry when actors share one.
            if (character == null) continue;
            characters.add(character);
            Face face = character.getFaceId() == null ? null : FaceRepository.getFaceById(character.getFaceId());
            if (face != null) faces.add(face);
        }
        return new TemplateResourceModel(template, actors, characters, faces);
    }

    /**
     * Linear search using equals, so a null characterId finds nothing and the method returns null.
     */
    public Character findCharacter(List<Character> characters, Long characterId) {
        for (Character character : characters) {
            if (character.getId().equals(characterId)) return character;
        }
        return null;
    }

    public Face findFace(List<Face> faces, Long faceId) {
        for (Face face : faces) {
            if (face.getId().equals(faceId)) return face;
        }
        return null;
    }

    /**
     * Draws the template's background with each actor's face at (headX, headY); an actor whose
     * character has no face gets the current head. A missing background, or a missing face
     * unless skipMissing, gives no bitmap. The second value is the time the build took in ms.
     */
    public Pair<Bitmap, Long> buildTemplateBitmap(Context context, TemplateResourceModel model, boolean skipMissing) {
        long start = System.currentTimeMillis();
        Bitmap background = BitmapEffects.loadBitmapFromPath(context, model.getTemplate().getLocalImage());
        if (background == null) return new Pair<>(null, 0L);
        // The copy is mutable, which Canvas needs in order to draw on it, and it leaves the loaded
        // background untouched.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The fallback head is looked up once, before the loop, and shared by every actor without
        // a face.
        BobbleHead head = HeadStore.INSTANCE.findHead(null, null);
        for (TemplateActor actor : model.getTemplateActors()) {
            Character character = actor.getCharacterId() == null ? null : findCharacter(model.getCharacters(), actor.getCharacterId());
            Face face = character == null || character.getFaceId() == null ? null : findFace(model.getFaces(), character.getFaceId());
            // Uses the face image first, then the current head, then null; for example, an actor
            // with no character gets the head drawn at its position.
            String path = face != null ? face.getLocalImage() : head != null ? head.getHeadPath() : null;
            Bitmap image = BitmapEffects.loadBitmapFromPath(context, path);
            // Drawn unscaled at the actor's head position, so later actors paint over earlier
            // ones.
            if (image != null) {
                canvas.drawBitmap(image, actor.getHeadX(), actor.getHeadY(), null);
            } else if (face != null && !skipMissing) {
                return new Pair<>(null, 0L);
            }
        }
        return new Pair<>(result, System.currentTimeMillis() - start);
    }
}
