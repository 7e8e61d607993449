/*
 * Lets a field declared as FeatureSubscription hold a subclass: serialize writes the runtime
 * type's fields, and deserialize picks the subclass from the object's "identifier" member.
 */
package adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.quadarix.bobbleapp.model.themeFeatureSubscriptions.CricketFeatureSubscription;
import com.quadarix.bobbleapp.model.themeFeatureSubscriptions.FeatureSubscription;

import java.lang.reflect.Type;

/** Gson adapter that writes a FeatureSubscription with its fields and reads it back as the subclass its identifier names. */
public class SubscriptionAdapter implements JsonSerializer<FeatureSubscription>, JsonDeserializer<FeatureSubscription> {

    @Override
    public JsonElement serialize(FeatureSubscription src, Type typeOfSrc, JsonSerializationContext context) {
        // Serializing by src.getClass() writes the subclass's own fields, not only those of the
        // declared type.
        return context.serialize(src, src.getClass());
    }

    @Override
    public FeatureSubscription deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement identifier = json.getAsJsonObject().get("identifier");
        // Only the cricket identifier is known; a missing identifier or any other value throws,
        // with the message naming it (null when it is missing).
        if (identifier != null && FeatureSubscription.CRICKET.equals(identifier.getAsString())) {
            return context.deserialize(json, CricketFeatureSubscription.class);
        }
        throw new JsonParseException("Unknown feature subscription: " + identifier);
    }
}
