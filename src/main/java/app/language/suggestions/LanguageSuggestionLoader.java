/*
 * Sends a suggestion request to the loader for one script, but only after confirming that the
 * active keyboard layout uses that script. Each public static method reads the user language from
 * the AppSettingsProvider singleton and takes the layout's sorted key list. It then compares the
 * label at one fixed index against a single letter, and only on a match calls
 * getInstance(context), prepare(...) and load() on the chosen loader, in that order, since load
 * runs on the object prepare returns. The string handed to prepare is the previous word when one
 * is present or when isSpaceOrPunjab is true, and otherwise the user language. The nested
 * MatraUtils builds and tests Devanagari combining-sign strings and shares no state with the
 * loaders.
 */
package app.language.suggestions;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.services.BobbleInputService;

import java.util.ArrayList;
import java.util.List;

import app.util.ValueUtils;
import typing.AppSettingsProvider;

/**
 * Each loader only runs when the probe key of the current layout carries the
 * expected script letter, so the suggestions match the active layout.
 */
public class LanguageSuggestionLoader {
    /**
     * The class keeps no fields; every entry point is static and works only on its arguments and
     * the singletons it looks up.
     */
    public LanguageSuggestionLoader() {
    }

    /**
     * Probes sorted key 10 for ক and passes code "bn". The layout must have at least 11 sorted
     * keys, because List.get(10) throws on a shorter list. isSpaceOrPunjab must be non-null,
     * because negating it unboxes the Boolean.
     */
    public static void loadBengali(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String lang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            // The && chain stops at the first false clause, so the null checks protect the later
            // getLabel().equals call; a layout whose key 10 has no label simply skips loading.
            if (lang != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null && ValueUtils.isNotBlank(keys.get(10).getLabel()) && keys.get(10).getLabel().equals("ক")) {
                // Example: with isSpaceOrPunjab true, the else branch runs and prevWord goes to
                // prepare even if it is blank. With it false and prevWord blank by
                // ValueUtils.isNotBlank, the user language goes to prepare instead.
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (BengaliSuggestionLoader.getInstance(context).prepare(lang, context, keys, mKeyboard, mainKeyboard, "bn")).load();
                } else {
                    (BengaliSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "bn")).load();
                }
            }
        }

    }

    /**
     * Probes sorted key 3 for க and passes code "ta". loadTamilSriLanka uses the same probe and
     * loader class, so one layout satisfies both and only the code differs.
     */
    public static void loadTamil(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String userLang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (userLang != null && keys != null && keys.get(3) != null && keys.get(3).getLabel() != null && keys.get(3).getLabel().equals("க")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (TamilSuggestionLoader.getInstance(context).prepare(userLang, context, keys, mKeyboard, mainKeyboard, "ta")).load();
                } else {
                    (TamilSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "ta")).load();
                }
            }
        }

    }

    /**
     * Probes sorted key 10 for କ and passes code "or" to the Odia loader, with the same
     * prevWord-or-language choice as the other methods.
     */
    public static void loadOdia(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String lang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (lang != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null && keys.get(10).getLabel().equals("କ")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (OdiaSuggestionLoader.getInstance(context).prepare(lang, context, keys, mKeyboard, mainKeyboard, "or")).load();
                } else {
                    (OdiaSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "or")).load();
                }
            }
        }

    }

    /**
     * Probes sorted key 14 for ಕ, so the layout needs at least 15 sorted keys. It passes code
     * "kn".
     */
    public static void loadKannada(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String lang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (lang != null && keys != null && keys.get(14) != null && keys.get(14).getLabel() != null && keys.get(14).getLabel().equals("ಕ")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (KannadaSuggestionLoader.getInstance(context).prepare(lang, context, keys, mKeyboard, mainKeyboard, "kn")).load();
                } else {
                    (KannadaSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "kn")).load();
                }
            }
        }

    }

    /**
     * Uses the Devanagari loader with code "sat" and probes key 0 for क. loadSantaliAlt also
     * passes "sat" but uses SantaliSuggestionLoader and a probe of ক at key 10, so the caller's
     * choice of method decides which loader runs.
     */
    public static void loadSantali(String prevWord, Keyboard mKeyboard, MainKeyboardView mainKeyboard, Context context, Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String userLang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (userLang != null && keys != null && keys.get(0) != null && keys.get(0).getLabel() != null && keys.get(0).getLabel().equals("क")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(userLang, context, keys, mKeyboard, mainKeyboard, "sat")).load();
                } else {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "sat")).load();
                }
            }
        }

    }

    /**
     * Same Devanagari probe as loadSanskrit and loadSantali (key 0, क), but the language code
     * comes from the caller and reaches prepare unchanged, so one method can serve any
     * Devanagari-layout language.
     */
    public static void loadLanguageByKey(String prevWord, Keyboard mKeyboard, MainKeyboardView mainKeyboard, Context context, Boolean isSpaceOrPunjab, String languageCode) {
        if (mKeyboard != null) {
            String userLang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (userLang != null && keys != null && keys.get(0) != null && keys.get(0).getLabel() != null && keys.get(0).getLabel().equals("क")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(userLang, context, keys, mKeyboard, mainKeyboard, languageCode)).load();
                } else {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, languageCode)).load();
                }
            }
        }

    }

    /**
     * Probes sorted key 0 for ക and passes code "ml"; a layout with an empty key list throws on
     * get(0).
     */
    public static void loadMalayalam(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String userLang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (userLang != null && keys != null && keys.get(0) != null && keys.get(0).getLabel() != null && keys.get(0).getLabel().equals("ക")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (MalayalamSuggestionLoader.getInstance(context).prepare(userLang, context, keys, mKeyboard, mainKeyboard, "ml")).load();
                } else {
                    (MalayalamSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "ml")).load();
                }
            }
        }

    }

    /**
     * Probes sorted key 10 and passes code "pa" to the Punjabi loader.
     */
    public static void loadPunjabi(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String lang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            // The expected label is written as a Unicode escape; equals compares it char by char
            // just like the literal letters used elsewhere.
            if (lang != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null && keys.get(10).getLabel().equals("\u0a73")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (PunjabiSuggestionLoader.getInstance(context).prepare(lang, context, keys, mKeyboard, mainKeyboard, "pa")).load();
                } else {
                    (PunjabiSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "pa")).load();
                }
            }
        }

    }

    /**
     * Uses the same probe as loadBengali, loadAssamese and loadSantaliAlt (key 10, ক), so the
     * layout check cannot tell these apart. The method the caller picks decides that the loader is
     * the Manipuri one and the code is "mni".
     */
    public static void loadManipuri(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String userLang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (userLang != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null && keys.get(10).getLabel().equals("ক")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (ManipuriSuggestionLoader.getInstance(context).prepare(userLang, context, keys, mKeyboard, mainKeyboard, "mni")).load();
                } else {
                    (ManipuriSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "mni")).load();
                }
            }
        }

    }

    /**
     * Probes key 10 for ক and sends code "sat" to SantaliSuggestionLoader rather than the
     * Devanagari loader used by loadSantali.
     */
    public static void loadSantaliAlt(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String userLang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (userLang != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null && keys.get(10).getLabel().equals("ক")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (SantaliSuggestionLoader.getInstance(context).prepare(userLang, context, keys, mKeyboard, mainKeyboard, "sat")).load();
                } else {
                    (SantaliSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "sat")).load();
                }
            }
        }

    }

    /**
     * Identical to loadTamil except that it passes code "ta_LK", so the Tamil loader can
     * distinguish this variant only through that argument.
     */
    public static void loadTamilSriLanka(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String lang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (lang != null && keys != null && keys.get(3) != null && keys.get(3).getLabel() != null && keys.get(3).getLabel().equals("க")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (TamilSuggestionLoader.getInstance(context).prepare(lang, context, keys, mKeyboard, mainKeyboard, "ta_LK")).load();
                } else {
                    (TamilSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "ta_LK")).load();
                }
            }
        }

    }

    /**
     * Probes key 0 for क and passes code "sa" to the Devanagari loader, with the same branch rule
     * for prevWord.
     */
    public static void loadSanskrit(String prevWord, Keyboard mKeyboard, MainKeyboardView mainKeyboard, Context context, Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String userLang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (userLang != null && keys.get(0) != null && keys.get(0).getLabel() != null && keys.get(0).getLabel().equals("क")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(userLang, context, keys, mKeyboard, mainKeyboard, "sa")).load();
                } else {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "sa")).load();
                }
            }
        }

    }

    /**
     * Probes sorted key 16 for క, so the layout needs at least 17 sorted keys. The Telugu loader's
     * prepare takes five arguments and receives no language code.
     */
    public static void loadTelugu(final String prevWord, final Keyboard mKeyboard, final com.quadarix.bobbleapp.services.BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String userLang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (userLang != null && keys != null && keys.get(16) != null && keys.get(16).getLabel() != null && keys.get(16).getLabel().equals("క")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    TeluguSuggestionLoader.getInstance(context).prepare(userLang, context, keys, mKeyboard, mainKeyboard).load();
                } else {
                    TeluguSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard).load();
                }
            }
        }
    }

    /**
     * Probes key 10 for ক and passes code "as"; the branch order is reversed from most methods, as
     * explained at the test below.
     */
    public static void loadAssamese(final String prevWord, final Keyboard mKeyboard, final BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String lang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (lang != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null && keys.get(10).getLabel().equals("ক")) {
                // By De Morgan this test is the exact negation of !isNotBlank(prevWord) &&
                // !isSpaceOrPunjab used elsewhere, and the branches are swapped too. Behaviour is
                // therefore the same: prevWord goes to prepare when non-blank or when the flag is
                // true, and the user language goes otherwise.
                if (ValueUtils.isNotBlank(prevWord) || isSpaceOrPunjab) {
                    AssameseSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard,"as").load();
                } else {
                    AssameseSuggestionLoader.getInstance(context).prepare(lang, context, keys, mKeyboard, mainKeyboard,"as").load();
                }
            }
        }
    }

    /**
     * Probes key 10 for क and passes code "kok". loadSanskrit, loadSantali and loadLanguageByKey
     * look for the same letter at key 0, so a layout can satisfy one check and not the other.
     */
    public static void loadKonkani(final String prevWord, final Keyboard mKeyboard, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String userLang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (userLang != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null && keys.get(10).getLabel().equals("क")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(userLang, context, keys, mKeyboard, mainKeyboard, "kok")).load();
                } else {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "kok")).load();
                }
            }
        }
    }

    /**
     * Probes key 10 for क and passes code "hi", using the reversed branch form described for
     * loadAssamese.
     */
    public static void loadHindi(String prevWord, Keyboard mKeyboard, MainKeyboardView mainKeyboard, Context context, Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String lang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (lang != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null && ValueUtils.isNotBlank(keys.get(10).getLabel()) && keys.get(10).getLabel().equals("क")) {
                // prevSuggWord only aliases prevWord, so the first branch passes exactly the
                // caller's previous word.
                String prevSuggWord = prevWord;
                if (ValueUtils.isNotBlank(prevWord) || isSpaceOrPunjab) {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(prevSuggWord, context, keys, mKeyboard, mainKeyboard, "hi")).load();
                } else {
                    (DevanagariSuggestionLoader.getInstance(context).prepare(lang, context, keys, mKeyboard, mainKeyboard, "hi")).load();
                }
            }
        }
    }

    public static void loadGujarati(final String prevWord, final Keyboard mKeyboard, final BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String lang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            // Probes sorted key 15 for ક, so the layout needs at least 16 sorted keys, and passes
            // code "gu" with the reversed branch form.
            if (lang != null && keys != null && keys.get(15) != null && keys.get(15).getLabel() != null && keys.get(15).getLabel() != null && keys.get(15).getLabel().equals("ક")) {
                if (ValueUtils.isNotBlank(prevWord) || isSpaceOrPunjab) {
                    (GujaratiSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "gu")).load();
                } else {
                    (GujaratiSuggestionLoader.getInstance(context).prepare(lang, context, keys, mKeyboard, mainKeyboard, "gu")).load();
                }
            }
        }
    }

    /**
     * Probes sorted key 5 for හ and passes code "si_LK" to the Sinhala loader.
     */
    public static void loadSinhala(final String prevWord, final Keyboard mKeyboard, final BobbleInputService service, final MainKeyboardView mainKeyboard, final Context context, final Boolean isSpaceOrPunjab) {
        if (mKeyboard != null) {
            String lang = AppSettingsProvider.getInstance().getUserLanguage();
            List<Key> keys = mKeyboard.getLayoutDimenInfo().getSortedKeys();
            if (lang != null && keys != null && keys.get(5) != null && keys.get(5).getLabel() != null && keys.get(5).getLabel().equals("හ")) {
                if (!ValueUtils.isNotBlank(prevWord) && !isSpaceOrPunjab) {
                    (SinhalaSuggestionLoader.getInstance(context).prepare(lang, context, keys, mKeyboard, mainKeyboard, "si_LK")).load();
                } else {
                    (SinhalaSuggestionLoader.getInstance(context).prepare(prevWord, context, keys, mKeyboard, mainKeyboard, "si_LK")).load();
                }
            }
        }

    }

    /**
     * Static helpers for building and recognising Devanagari combining-sign strings; the class has
     * no state and does not interact with the loader methods above.
     */
    public static class MatraUtils {
        public MatraUtils() {
        }

        /**
         * A new 14-entry list is built on every call, so a caller may modify the returned list
         * without affecting later calls. The order of entries fixes the order of combineWithMatras
         * output.
         */
        private static ArrayList<String> getMatraSigns() {
            ArrayList<String> matras = new ArrayList<>();
            // This leading empty entry makes combineWithMatras return the bare character as its
            // first element.
            matras.add("");
            matras.add("ा");
            matras.add("ि");
            matras.add("ी");
            matras.add("ु");
            matras.add("ू");
            matras.add("े");
            matras.add("ै");
            matras.add("ो");
            matras.add("ौ");
            matras.add("़");
            matras.add("ं");
            matras.add("ृ");
            matras.add("्");
            return matras;
        }

        /**
         * Appends each sign to the given string in list order. Example: "क" gives 14 strings,
         * starting with "क", then "क" + "ा", and ending with "क" + "्". A null argument is
         * concatenated by Java as "null".
         */
        public static ArrayList<String> combineWithMatras(String characterWithoutMatra) {
            ArrayList<String> composites = new ArrayList<>();
            for (String matra : getMatraSigns()) {
                composites.add(characterWithoutMatra + matra);
            }
            return composites;
        }

        /**
         * Reports whether a code point is one of the listed signs. A code point above U+FFFF
         * yields two chars from toChars, and only the first (a high surrogate) is kept, so it
         * returns false. An invalid code point makes Character.toChars throw
         * IllegalArgumentException.
         */
        public static boolean isMatra(int codePoint) {
            String codePointString = "" + Character.toChars(codePoint)[0];
            // contains compares with String.equals against a freshly built list, a linear scan of
            // 14 entries on each call.
            if (getMatraSigns().contains(codePointString)) {
                return true;
            }
            return false;
        }
    }
}
