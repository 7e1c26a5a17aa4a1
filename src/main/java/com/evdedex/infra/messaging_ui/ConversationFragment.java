/*
 * Shows one brand's conversation as a list of bubbles and sends typed text to that brand.
 * newInstance sets the brand, profile and filter, and onStart uses them to connect, clear the
 * brand's notifications and load the messages. Local broadcasts for updated messages, agent
 * changes and typing are registered in onStart and dropped in onStop. reload reads the brand's
 * messages, fills the agent-name cache in the query callback, then hands the list to the adapter
 * in the UI callback. The adapter picks a view holder from each message's type and binds its text,
 * file, card or agent name.
 */
package com.evdedex.infra.messaging_ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.chat.model2.ChatMessage;
import app.chat.structured.parser.StructuredContentParser;
import app.logging.LpLog;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessageListController;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.bubble.StructuredContentRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.evdedex.infra.messaging_ui.bubble.BaseBubble;
import com.evdedex.infra.messaging_ui.bubble.ConsumerVoiceViewHolder;
import com.evdedex.infra.messaging_ui.bubble.ImageBubble;
import com.evdedex.messaging.background.g.UploadFileType;
import app.chat.model2.FileRecord;
import app.chat.model2.MessageCopy;
import com.evdedex.infra.messaging_ui.notification.MessageNotifier;
import app.sdk.core.AccountProfile;
import com.jalvador.myvm.R;
import conversation.control.Branding;
import sdk.core.ConversationFilter;
import sdk.core.MessagingSdk;
import sdk.core.async.AsyncResult;

/**
 * The conversation screen: the brand's messages, a text field and a send button.
 */
public class ConversationFragment extends Fragment {

    /**
     * The brand whose messages are loaded, whose notifications are cleared and to which typed text
     * is sent.
     */
    private String brandId;
    private AccountProfile profile;
    private ConversationFilter filter;
    /**
     * Created with the fragment, so it already exists when onCreateView attaches it; it stays
     * empty until reload delivers a list.
     */
    private final MessagesAdapter adapter = new MessagesAdapter();
    /** The agents' names by their user id, as their profiles came. */
    private final Map<String, String> agentNames = new ConcurrentHashMap<>();

    /**
     * Registered for two actions, message updates and agent changes; either one triggers a full
     * reload rather than an incremental change.
     */
    private final BroadcastReceiver messagesUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    /**
     * Drawn as an item decoration, so a change in typing state only needs the list redrawn, not
     * rebound.
     */
    private final com.evdedex.infra.messaging_ui.typing.TypingIndicatorDecoration typing = new com.evdedex.infra.messaging_ui.typing.TypingIndicatorDecoration();
    /**
     * Set in onCreateView; the typing receiver and setMessages use it, so they depend on the view
     * having been created.
     */
    private RecyclerView list;

    private final BroadcastReceiver agentTyping = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as not typing.
            typing.setTyping(intent.getBooleanExtra("agent_typing", false), null);
            // invalidate redraws the decoration without touching the adapter's data.
            list.invalidate();
        }
    };

    /**
     * The factory writes the fields directly, so a fragment built any other way has no brand,
     * profile or filter.
     */
    public static ConversationFragment newInstance(String brandId, AccountProfile profile, ConversationFilter filter) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.brandId = brandId;
        fragment.profile = profile;
        fragment.filter = filter;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lpui_conversation, container, false);
        list = view.findViewById(R.id.lpui_conversation_list);
        list.addItemDecoration(typing);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        final EditText input = view.findViewById(R.id.lpui_conversation_input);
        view.findViewById(R.id.lpui_conversation_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input of only spaces sends nothing and
                // leaves the field unchanged.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    // The text goes out through the shared controller with null as the first and
                    // last arguments; the field is cleared only after the call returns.
                    Branding.getInstance().getController().sendFormResponse(null, brandId, text, null);
                    input.setText("");
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same receiver is registered for two actions, and the single unregister call in
        // onStop removes it for both.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(messagesUpdated, new IntentFilter("BROADCAST_MESSAGES_UPDATED"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(messagesUpdated, new IntentFilter("BROADCAST_AGENT_CHANGED"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(agentTyping, new IntentFilter("BROADCAST_AGENT_TYPING"));
        // Connection is requested on every start, before the reload, with the profile and filter
        // given to newInstance.
        MessagingSdk.connect(profile, filter);
        // The messages the pushes announced are shown here: they are no longer unread.
        MessageNotifier.instance.clearBrandNotifications(requireContext(), brandId);
        // Loads the current messages on each start, because broadcasts sent while the fragment was
        // stopped were not received.
        reload();
    }

    @Override
    public void onStop() {
        // Every receiver registered in onStart is removed here, so no reload or redraw is
        // triggered while the fragment is stopped.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(messagesUpdated);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(agentTyping);
        super.onStop();
    }

    private void reload() {
        // The store query takes two callbacks: the first fills agentNames from the results, and
        // the second passes the same list to the adapter as the UI step.
        Branding.getInstance().getController().messageStore.getMessagesByTarget(brandId)
                .setCallback(new AsyncResult.ResultCallback<List<ChatMessage>>() {
                    @Override
                    public void onResult(List<ChatMessage> messages) {
                        for (ChatMessage message : messages) {
                            // Only non-consumer messages that have an originator id can yield an
                            // agent name; consumer messages are skipped.
                            if (!ChatMessage.MessageType.isConsumer(message.getMessageType()) && message.getOriginatorId() != null) {
                                // The user is looked up once per matching message, so an agent
                                // with many messages is looked up many times.
                                MessageCopy agent = Branding.getInstance().getController().tokenStore.getUserByOriginatorId(message.getOriginatorId()).getResult();
                                // Blank names are not stored, so showAgentName later hides the
                                // label for that agent.
                                if (agent != null && !agent.getDisplayName().trim().isEmpty()) {
                                    agentNames.put(message.getOriginatorId(), agent.getDisplayName().trim());
                                }
                            }
                        }
                    }
                })
                .setPostQueryUi(new AsyncResult.ResultCallback<List<ChatMessage>>() {
                    @Override
                    public void onResult(List<ChatMessage> messages) {
                        // Replacing the list refreshes the whole adapter and scrolls to the end.
                        adapter.setMessages(messages);
                    }
                }).execute();
    }

    private class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty, so the count and lookups work before the first reload.
         */
        private List<ChatMessage> messages = new ArrayList<>();

        void setMessages(List<ChatMessage> messages) {
            // The list is kept as given, not copied.
            this.messages = messages;
            notifyDataSetChanged();
            // The newest message shows above the text box.
            if (!messages.isEmpty()) {
                // For example, with 12 messages the list scrolls to position 11, the newest; an
                // empty list is not scrolled, since there is no position -1.
                list.scrollToPosition(messages.size() - 1);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the enum ordinal, which onCreateViewHolder turns back into the type
            // through values().
            return messages.get(position).getMessageType().ordinal();
        }

        /**
         * The consumer's messages show in the chat UI's bubbles at the right with their state; the
         * agent's at the left under the agent's name.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ChatMessage.MessageType type = ChatMessage.MessageType.values()[viewType];
            // Structured content and quick replies get a bare frame that showCard fills at bind
            // time; the right padding is seven times the left, so the card stays clear of the
            // right edge.
            if (type == ChatMessage.MessageType.AGENT_STRUCTURED_CONTENT || type == ChatMessage.MessageType.AGENT_QUICK_REPLIES) {
                FrameLayout card = new FrameLayout(parent.getContext());
                // 8 dp in pixels; at density 2 the frame gets 16 px left, 8 px top and bottom, and
                // 112 px right.
                int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
                card.setPadding(padding, padding / 2, padding * 7, padding / 2);
                return new RecyclerView.ViewHolder(card) {
                };
            }
            // The agent image check comes before isImage so that an agent image gets the agent
            // layout; every other image type gets the general image layout.
            if (type == ChatMessage.MessageType.AGENT_IMAGE) {
                return new ImageBubble(LayoutInflater.from(parent.getContext()).inflate(R.layout.lpui_agent_image_bubble, parent, false), type);
            }
            if (ChatMessage.MessageType.isImage(type)) {
                return new ImageBubble(LayoutInflater.from(parent.getContext()).inflate(R.layout.lpui_image_bubble, parent, false), type);
            }
            // Checked before the general consumer case, because the first matching branch decides
            // the holder.
            if (type == ChatMessage.MessageType.CONSUMER_VOICE) {
                return new ConsumerVoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lpui_voice_bubble, parent, false), type, brandId);
            }
            if (ChatMessage.MessageType.isConsumer(type)) {
                return new BaseBubble(LayoutInflater.from(parent.getContext()).inflate(R.layout.lpui_consumer_bubble, parent, false), type);
            }
            // Any type not matched above gets a plain holder, whose text view onBindViewHolder
            // fills.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.lpui_agent_bubble, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ChatMessage message = messages.get(position);
            // Runs for every holder; rows whose layout has no name view return early inside it.
            showAgentName(holder.itemView, position);
            if (holder instanceof BaseBubble) {
                ((BaseBubble) holder).setMessageText(message.getMessageText(), false);
                if (ChatMessage.MessageType.isConsumer(message.getMessageType())) {
                    ((BaseBubble) holder).updateState(message.getMessageState(), message.getMessageType(), message);
                }
                // A file message's record (the message's row id is kept as its read time) fills its bubble.
                final FileRecord file = Branding.getInstance().getController().agentStore.findByRelatedMessageId(message.getReadTime());
                // With no file record, the bubble keeps only its text; an image bubble gets the
                // row id, local URL, preview and load status, and a click on it starts the photo
                // download.
                if (file != null && holder instanceof ImageBubble) {
                    ((ImageBubble) holder).getContentBubble().setFileRowId(file.getRowId());
                    ((ImageBubble) holder).showImage(file.getLocalUrl(), file.getPreview(), file.getLoadStatus());
                    ((ImageBubble) holder).setImageClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The read time, standing for the message's row id, together with the
                            // file's row id ties the download to this message and its dialog.
                            Branding.getInstance().getController().startDownloadPhoto(UploadFileType.JPG, brandId, brandId, file.getSwiftPath(), message.getReadTime(), file.getRowId(), message.getDialogId());
                        }
                    });
                } else if (file != null && holder instanceof ConsumerVoiceViewHolder) {
                    ((ConsumerVoiceViewHolder) holder).setFileRowId(file.getRowId());
                    ((ConsumerVoiceViewHolder) holder).bindFile(file.getLocalUrl(), file.getSwiftPath(), message.getReadTime(), file.getRowId(), file.getLoadStatus(), message.getDialogId());
                }
                // Bubble holders are finished here; the card and text paths below are for the
                // plain holders.
                return;
            }
            // The frames made for structured content and quick replies are recognised by their
            // FrameLayout item view.
            if (holder.itemView instanceof FrameLayout) {
                showCard((FrameLayout) holder.itemView, message.getMessageText());
                return;
            }
            ((TextView) holder.itemView.findViewById(R.id.lpui_message_text)).setText(message.getMessageText());
        }

        /**
         * The agent's name stands over the first of the agent's messages in a row.
         */
        private void showAgentName(View row, int position) {
            // Views without this id show no name and are left untouched.
            TextView name = row.findViewById(R.id.lpui_agent_name);
            if (name == null) {
                return;
            }
            String agent = messages.get(position).getOriginatorId();
            // For agent messages from a, a and b, positions 0 and 2 count as first and position 1
            // does not; TextUtils.equals treats two nulls as equal.
            boolean first = position == 0 || !TextUtils.equals(agent, messages.get(position - 1).getOriginatorId());
            // A null originator, or an agent with no cached name, sets empty text.
            name.setText(agent != null ? agentNames.get(agent) : null);
            // The label shows only on the first message of a run, and only when a name is known.
            name.setVisibility(first && name.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }

        /**
         * Renders the agent's structured content with the chat UI's renderer; its actions go to
         * the brand's conversation.
         */
        private void showCard(FrameLayout frame, String json) {
            // Rows are recycled, so the previous card is removed before a new one is built.
            frame.removeAllViews();
            // A new renderer is made on each bind, with a controller that drops metadata and a
            // layout host whose setters do nothing and whose spacing is always 0.
            StructuredContentRenderer renderer = new StructuredContentRenderer(frame.getContext(), brandId, new MessageListController() {
                @Override
                public void reportMetadata(JSONArray metadata) {
                }
            }, new StructuredContentRenderer.LayoutHost() {
                @Override
                public void setCompact(boolean isCompact) {
                }

                @Override
                public void setFullWidth(boolean isFullWidth) {
                }

                @Override
                public void setSpacing(int spacing) {
                }

                @Override
                public int getSpacing() {
                    return 0;
                }
            });
            try {
                // The JSON is parsed into an element tree that the renderer visits; only JSON
                // errors are caught, which leaves the frame empty and logs a warning.
                StructuredContentParser.parse(new JSONObject(json)).accept(renderer);
                frame.addView(renderer.getContainer());
            } catch (JSONException e) {
                LpLog.warn("ConversationFragment", "bad structured content: " + e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
