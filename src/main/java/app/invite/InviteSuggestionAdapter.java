/*
 * Shows contact invite suggestions as one kind of row in a RecyclerView and shares an invite to
 * WhatsApp when a row's invite button is tapped. setSuggestions fills the adapter's own list, bind
 * reads rows from that list, and a click goes to onItemClicked. onItemClicked picks a sticker by
 * the head's gender, builds an invite sticker asynchronously, and falls back to a plain-text share
 * when there is no head, no sticker or no sticker URI. After either share attempt, a phone-sourced
 * suggestion is marked invited, moved to the end of the list and announced on the EventBus.
 */
package app.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.KeyboardSessionManager;
import com.quadarix.bobbleapp.database.StickerItem;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.ArrayList;
import java.util.List;

import app.prefs.BobblePreferences;
import app.analytics.AppUtils;
import app.heads2.HeadStore;
import app.repository.InviteConnectionSuggestionRepository;
import app.repository.StickerRepository;
import app.settings.events.SettingEvents;
import app.settings.events.SettingEventType;
import app.sticker.creator.InviteStickerCreator;
import app.util.AnimationTypes;
import app.util.AppVersionUtils;
import app.util.HeadChooserUtils;
import app.util.ToastManager;
import app.util.Utils2;
import app.util.ValueUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InviteSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list and changes it in place; setSuggestions copies into it, and the
     * send methods reorder it, so row positions always index into it.
     */
    private List<KeyboardSessionManager> suggestions = new ArrayList<>();
    private Context context;
    /**
     * Supplies the preferred male and female sticker ids that onItemClicked resolves into a
     * StickerItem.
     */
    private BobblePreferences userPrefs;

    public InviteSuggestionAdapter(Context context) {
        this.context = context;
        this.userPrefs = BobbleApp.getInstance().getAppSettings();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        // getItemViewType returns only 0, so this case always runs; any other type would leave the
        // holder null.
        switch (viewType) {
            case 0:
                View viewGroup = inflater.inflate(R.layout.item_non_bobble_invite_suggestion, parent, false);
                viewHolder = new SuggestionViewHolder(viewGroup);
                break;
        }

        return viewHolder;

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @Override
    public int getItemCount() {
        return (suggestions == null) ? 0 : suggestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast is valid because type 0 rows are created only as SuggestionViewHolder in
        // onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 0:
                SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
                suggestionViewHolder.bind(position);
        }

    }

    public void onItemClicked(int adapterPosition) {
        // The bounds check rejects RecyclerView.NO_POSITION (-1), which getAdapterPosition returns
        // for a row no longer bound, as well as positions past the end.
        if (adapterPosition >= 0 && adapterPosition < suggestions.size()) {
            KeyboardSessionManager suggestion = suggestions.get(adapterPosition);

            suggestion.getInviteSource();
            // The sticker or text share runs only when WhatsApp is installed; otherwise the head
            // chooser opens instead.
            if (AppVersionUtils.isAppInstalled(context, "com.whatsapp")) {
                BobbleHead head = HeadStore.instance.findHead(null, null);
                StickerItem stickerItem = null;

                if (head != null) {
                    // Only "male" or "female" (any case) selects a sticker preference; any other
                    // gender leaves stickerItem null and falls through to a text share.
                    if ("male".equalsIgnoreCase(head.getGender())) {
                        stickerItem = StickerRepository.findStickerById(userPrefs.getMaleStickerPref().getValue());
                    } else if ("female".equalsIgnoreCase(head.getGender())) {
                        stickerItem = StickerRepository.findStickerById(userPrefs.getFemaleStickerPref().getValue());
                    }

                    if (stickerItem != null) {
                        String extraJson = suggestion.getAdditionalDetails();
                        String text = "";

                        // A missing key, null details or malformed JSON leaves the sticker text
                        // empty, because any parse exception is caught here.
                        try {
                            JSONObject jsonObject = new JSONObject(extraJson);
                            if (jsonObject.has("stickerOTFText")) {
                                text = jsonObject.getString("stickerOTFText");
                            }
                        } catch (Exception e) {

                        }

                        // The callback looks up the position again with indexOf when it runs, so
                        // it uses the suggestion's place in the list at that moment rather than
                        // the tapped position; a null URI there leads to a text share.
                        InviteStickerCreator.createInviteSticker(head, stickerItem, text, false, (Uri inviteStickerUri) ->
                                shareToWhatsApp(suggestion, suggestions.indexOf(suggestion), inviteStickerUri));
                    } else {
                        sendTextToWhatsApp(suggestion, adapterPosition);
                    }
                } else {
                    sendTextToWhatsApp(suggestion, adapterPosition);
                }
            } else {
                HeadChooserUtils.openHeadChooser(context, SettingEventType.Source.head_suggestion.name());
            }
        }
    }

    private void shareToWhatsApp(KeyboardSessionManager inviteSuggestion, int adapterPosition, Uri stickerUri) {
        if (stickerUri != null) {
            sendImageToWhatsApp(inviteSuggestion, stickerUri, adapterPosition);
        } else {
            sendTextToWhatsApp(inviteSuggestion, adapterPosition);
        }
    }

    /**
     * Builds an ACTION_SEND intent aimed at WhatsApp's share activity for images, carrying the
     * sticker URI and an invite text. When the connection name is not blank, the text becomes "Hi
     * <name>," followed by the share subject.
     */
    private void sendImageToWhatsApp(KeyboardSessionManager inviteSuggestion, Uri stickerUri, int adapterPosition) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setType("image/*");

            String shareSubject = Utils2.getShareSubject();
            if (ValueUtils.isNotBlank(inviteSuggestion.getConnectionName())) {
                shareSubject = "Hi " + inviteSuggestion.getConnectionName() + "," + shareSubject;
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareSubject);

            intent.putExtra(Intent.EXTRA_STREAM, stickerUri);
            // NEW_TASK lets startActivity work even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setClassName("com.whatsapp", Utils2.getShareActivityName("com.whatsapp", "image/*"));
            intent.setPackage("com.whatsapp");

            context.startActivity(intent);

            // The sixth argument is true on success; the catch logs the same event with false and
            // shows an error toast.
            SettingEvents.instance.logShareEvent(AppUtils.instance.getOrCreateSessionId(), BobbleApp.getInstance().getAppSettings().getSettingFlag().getValue(), true, true, true, "com.whatsapp", "sticker");
        } catch (Exception e) {
            e.printStackTrace();
            SettingEvents.instance.logShareEvent(AppUtils.instance.getOrCreateSessionId(), BobbleApp.getInstance().getAppSettings().getSettingFlag().getValue(), true, true, false, "com.whatsapp", "sticker");
            ToastManager.getInstance().show(context.getString(R.string.some_error_occured));
        }

        // This runs whether or not the share succeeded. Only phone contacts are marked INVITED and
        // moved to the end. For example, with 5 rows and a tap at 1, the item is removed at 1 and
        // inserted at 4.
        if (inviteSuggestion.getInviteSource() == AnimationTypes.ContactType.PHONE.ordinal()) {
            //Update status to invited
            InviteConnectionSuggestionRepository.updateStatus(inviteSuggestion, AnimationTypes.InviteStatus.INVITED);
            suggestions.remove(inviteSuggestion);
            suggestions.add(inviteSuggestion);

            notifyItemRemoved(adapterPosition);
            notifyItemInserted(suggestions.size() - 1);

            //Send refresh invite suggestion count
            EventBus.getDefault().post("refreshInviteSuggestion");
        }
    }

    /**
     * Same flow as sendImageToWhatsApp but with a text/plain intent and no stream, and it logs the
     * share as "text".
     */
    private void sendTextToWhatsApp(KeyboardSessionManager inviteSuggestion, int adapterPosition) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setType("text/plain");

            String shareSubject = Utils2.getShareSubject();
            if (ValueUtils.isNotBlank(inviteSuggestion.getConnectionName())) {
                shareSubject = "Hi " + inviteSuggestion.getConnectionName() + "," + shareSubject;
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareSubject);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setClassName("com.whatsapp", Utils2.getShareActivityName("com.whatsapp", "text/plain"));
            intent.setPackage("com.whatsapp");

            context.startActivity(intent);

            SettingEvents.instance.logShareEvent(AppUtils.instance.getOrCreateSessionId(), BobbleApp.getInstance().getAppSettings().getSettingFlag().getValue(), true, true, true, "com.whatsapp", "text");
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.getInstance().show(context.getString(R.string.some_error_occured));
            SettingEvents.instance.logShareEvent(AppUtils.instance.getOrCreateSessionId(), BobbleApp.getInstance().getAppSettings().getSettingFlag().getValue(), true, true, false, "com.whatsapp", "text");
        }

        if (inviteSuggestion.getInviteSource() == AnimationTypes.ContactType.PHONE.ordinal()) {
            //Update status to invited
            InviteConnectionSuggestionRepository.updateStatus(inviteSuggestion, AnimationTypes.InviteStatus.INVITED);
            suggestions.remove(inviteSuggestion);
            suggestions.add(inviteSuggestion);

            notifyItemRemoved(adapterPosition);
            notifyItemInserted(suggestions.size() - 1);

            //Send refresh invite suggestion count
            EventBus.getDefault().post("refreshInviteSuggestion");
        }
    }

    public void setSuggestions(List<KeyboardSessionManager> suggestions) {
        // A null list, an empty list or a list equal to the current one is ignored, so an empty
        // update never clears rows already shown. Otherwise the contents are copied into the owned
        // list and every row is redrawn.
        if (ValueUtils.isNotNull(suggestions) && ValueUtils.negate(suggestions.isEmpty()) && ValueUtils.negate(suggestions.equals(this.suggestions))) {
            this.suggestions.clear();
            this.suggestions.addAll(suggestions);
            notifyDataSetChanged();
        }
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView profileImage;
        private SimpleDraweeView sourceImage;
        private TextView profileName;
        private TextView profileNumber;
        private TextView inviteButton;

        public SuggestionViewHolder(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.profileImageView);
            sourceImage = itemView.findViewById(R.id.sourceImageView);
            profileName = itemView.findViewById(R.id.profileNameTextView);
            profileNumber = itemView.findViewById(R.id.profileNumberTextView);
            inviteButton = itemView.findViewById(R.id.inviteFriendsButton);
        }

        public void bind(int position) {
            // position comes from onBindViewHolder and indexes the shared suggestions list.
            KeyboardSessionManager suggestion = suggestions.get(position);

            // The image is cleared when the URL is blank so a recycled row does not keep the
            // previous contact's picture.
            if (ValueUtils.isNotBlank(suggestion.getImageUrl())) {
                profileImage.setImageURI(Uri.parse(suggestion.getImageUrl()));
            } else {
                profileImage.setImageURI((Uri) null);
            }

            try {
                // getApplicationIcon throws when WhatsApp is not installed, and the catch then
                // hides the source icon.
                Drawable sourceIcon = context.getPackageManager().getApplicationIcon("com.whatsapp");

                sourceImage.setImageDrawable(sourceIcon);
            } catch (Exception e) {
                sourceImage.setVisibility(View.GONE);
            }

            if (ValueUtils.isNotNull(suggestion.getConnectionName())) {
                profileName.setText(suggestion.getConnectionName());
            }

            if (ValueUtils.isNotNull(suggestion.getInviteVia())) {
                profileNumber.setText(suggestion.getInviteVia());
            }

            // Clears any transformation, such as all-caps styling, so the button label shows as
            // written.
            inviteButton.setTransformationMethod(null);
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time rather than capturing the bound
                    // position, so it follows rows that moved after binding.
                    onItemClicked(getAdapterPosition());
                }
            });
        }
    }

}
