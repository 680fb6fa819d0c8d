/*
 * Binds console messages, held as ChatMessage items, to a RecyclerView with three item types:
 * plain or auto-typed text (1), a widget container (0) and a clickable feed card (2). addMessage
 * and addData pick the type from the message's PRI head before the item is stored. The library
 * then calls convert, which hands each holder to bindItemView. Text items with a typing head
 * animate only on their first bind, tracked by position in executedPositions and
 * displayedPositions. Widgets are built once per position through bindWidget and reused from the
 * position-keyed caches, and the style setters and clearMessages rebind every item.
 */
package com.ss.arison.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.graphics.ColorUtils;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.functionality.ILock;
import com.ss.aris.open.console.text.AutoTypeTag;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.console.text.TypingOption;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ShareIntent;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.util.Logger;
import com.ss.aris.open.widget.ArisWidget;
import com.ss.arison.R;
import com.ss.arison.views.AutoTypeTextView;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.pipes.impl.manage.ScriptExecutor;
import indi.shinado.piping.widgets.BaseWidgetsProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class BaseConsoleAdapter extends BaseMultiItemQuickAdapter{

    /**
     * Receives scrollDown calls while text is typed and after it finishes; every use checks it for
     * null first.
     */
    private ConsoleView listener;
    private BaseWidgetsProvider widgetsProvider;

    /**
     * Both caches are keyed by adapter position, not by message, and clearMessages drops them.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    private SparseArray<ArisWidget> widgetCache = new SparseArray<>();

    /**
     * The feed format and feed style are read once from InternalConfigs in the constructor, so
     * later config changes do not reach an existing adapter.
     */
    private String feedFormat;
    /**
     * Passed to TextView.setTextSize(float), so the unit is sp.
     */
    private int textSize = 11;
    private int textColor = Color.WHITE;
    protected Context context;
    protected Console console;
    private Typeface typeface = null;
    private int clickableFeedStyle;

    /**
     * Positions whose auto-typing has started but not yet reported completion; on a rebind such a
     * position gets no setText, so the running animation is not replaced.
     */
    private HashSet<Integer> displayedPositions = new HashSet<>();
    /**
     * Positions whose typing head has been bound once; refreshItem removes an entry so that
     * message is typed again on its next bind.
     */
    private HashSet<Integer> executedPositions = new HashSet<>();

    private AbsPipeManager pipeManager;

    public BaseConsoleAdapter(Context context, ConsoleView listener, Console con, BaseWidgetsProvider widgetsProvider, AbsPipeManager pipeManager) {
        super(new ArrayList());
        this.context = context;
        this.listener = listener;
        console = con;
        this.widgetsProvider = widgetsProvider;
        this.pipeManager = pipeManager;

        InternalConfigs configs = new InternalConfigs(context, context.getPackageName());
        feedFormat = configs.getFeedFormat();
        clickableFeedStyle = configs.getClickableFeedStyle();

        // These type numbers must match what resolveType stores in ChatMessage.type: 1 for text, 0
        // for a widget container, 2 for a feed.
        addItemType(1, R.layout.item_type_text);
        addItemType(0, R.layout.item_type_container);

        // Only the type-2 layout depends on the feed style; a style outside 0 to 4 registers no
        // layout for feeds.
        switch (clickableFeedStyle){
            case 0:
            case 4:
                addItemType(2, R.layout.item_type_feed_code);
                break;
            case 1:
                addItemType(2, R.layout.item_type_feed_line);
                break;
            case 2:
                addItemType(2, R.layout.item_type_feed_rect);
                break;
            case 3:
                addItemType(2, R.layout.item_type_feed_dim_background);
                break;
        }
    }

    /**
     * Only style 4 uses feedFormat, and only when the format has a $s slot. Then $h, $s and $t are
     * replaced by the title, the content and a 12-hour hh:mm:ss time, and the result is parsed as
     * HTML. For example, "<b>$h</b> $s" with title "Mail" and content "Hi" gives a bold "Mail"
     * followed by "Hi". Every other style puts the title and the content on two lines.
     */
    private CharSequence formatFeed(final FeedEntry entry) {
        CharSequence content;
        if (clickableFeedStyle == 4) {
            if (!feedFormat.contains("$s")) {
                content = entry.title + ":" + entry.content;
            } else {
                String time = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH).format(new Date(entry.timestamp));
                String text = feedFormat.replace("$h", entry.title).replace("$s", entry.content).replace("$t", time);
                content = Html.fromHtml(text);
            }
        } else {
            content = entry.title + "\n" + entry.content;
        }

        return content;
    }

    /**
     * Starts the animated typing of display. On completion the position leaves displayedPositions,
     * the list scrolls down, and then the message's own AutoTypeTag callback runs. A message
     * without a tag types with a default TypingOption. Non-persistent messages also scroll down on
     * every typing step, which keeps the growing text in view.
     */
    private void typeMessage(AutoTypeTextView view, CharSequence display, final int position, final ChatMessage message) {
        AutoTypeTag autoTypeTag = message.autoTypeTag;
        view.autoType(display, new OnMessageDisplayedCallback() {
                    @Override
                    public void onMessageDisplayed() {
                        displayedPositions.remove(position);
                        if (listener != null) {
                            listener.scrollDown();
                        }

                        if (autoTypeTag != null && autoTypeTag.callback != null){
                            autoTypeTag.callback.onMessageDisplayed();
                        }
                    }
                },
                autoTypeTag == null ? new TypingOption() : autoTypeTag.option,
                new AutoTypeTextView.TypingListener() {
                    @Override
                    public void onTyping() {
                        if (!message.persistent && listener != null){
                            listener.scrollDown();
                        }
                    }
                });
    }

    /**
     * A value that does not parse as a PRI is text. A head that the widget provider recognises
     * wins over the feed head, so a widget registered under "com.ss.feed" becomes a container.
     * With no widget provider, nothing becomes type 0.
     */
    private int resolveType(ChatMessage message) {
        int type = 1; // text
        PRI p = PRI.parse(message.value);
        if (p != null) {
            if (widgetsProvider != null && widgetsProvider.contains(p.head)) {
                type = 0; // widget container
            } else if ("com.ss.feed".equals(p.head)) {
                type = 2; // feed
            }
        }
        Log.d("NotificationService", "type: " + type);

        return type;
    }

    /**
     * The loop walks backwards so each removal does not shift the indices still to be visited.
     * Executed flags of later messages move down with them; the position-keyed widget caches are
     * dropped, so the next bind at each position builds its own widget.
     */
    void clearMessages(boolean clearPersistent) {
        for (int i = getData().size() - 1; i >= 0; i--) {
            ChatMessage sb = (ChatMessage) getData().get(i);
            Logger.d("JZAdapter", "clear: " + sb.persistent + " " + sb.value);
            if (clearPersistent || !sb.persistent) {
                getData().remove(i);
                // Example: removing index 2 with executed {1,3,5} leaves {1,2,4}, so each flag
                // stays with its message.
                executedPositions.remove(i);
                HashSet<Integer> shifted = new HashSet<>();
                for (int p : executedPositions) shifted.add(p > i ? p - 1 : p);
                executedPositions = shifted;
            }
        }
        viewCache.clear();
        widgetCache.clear();

        notifyDataSetChanged();
    }

    /**
     * Rebinds every item; text that has finished typing is set directly, not typed again.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every message whose script value contains the changed pipe; refreshItem clears its
     * executed flag, so a typing head runs again.
     */
    void onPipeChanged(Pipe pipe) {
        int pos = 0;
        for (ChatMessage cm : (List<ChatMessage>) getData()) {
            if (ScriptExecutor.containsPipe(cm.value, pipe)) {
                refreshItem(pos);
            }

            pos++;

        }
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    protected void bindItemView(final ZViewHolder helper, final ChatMessage message) {
        final int position = helper.getAdapterPosition();
        if (message.getItemType() == 1) {
            AutoTypeTextView textView = helper.getView(R.id.textView);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
            // Only the three admin heads get typing treatment; any other PRI, and any value that
            // is not a PRI, is shown as HTML with newlines turned into <br/>.
            final PRI pri = PRI.parse(message.value);
            if (pri != null) {
                if (!"admin.ss.type".equals(pri.head) && !"admin.ss.init".equals(pri.head) && !"admin.ss.init.display".equals(pri.head)) {
                    Logger.d("JZAdapter", position + ". format error, setText: " + message.value);
                    textView.setText(Html.fromHtml(message.value.replaceAll("\n", "<br/>")));

                } else {
                    // The two init heads are marked persistent, so clearMessages(false) keeps them
                    // and their typing does not scroll on each step.
                    if (!"admin.ss.type".equals(pri.head)) {
                        message.persistent = true;
                    }
                    // On the first bind at this position, the position is marked both executed and
                    // in progress before any output, so a rebind during the animation falls into
                    // neither branch below. An empty display falls back to the PRI value, and
                    // init.display is set at once instead of being typed.
                    if (!executedPositions.contains(position)) {
                        executedPositions.add(position);
                        Logger.d("JZAdapter", position + ". already executed: " + message.value);

                        displayedPositions.add(position);
                        if (message.display.toString().isEmpty()) {
                            Logger.d("JZAdapter", position + ". empty: ");
                            if ("admin.ss.init.display".equals(pri.head)) {
                                textView.setText(pri.value);
                            } else {
                                typeMessage(textView, pri.value, position, message);
                            }
                        } else {
                            Logger.d("JZAdapter", position + ". not empty: ");
                            if ("admin.ss.init.display".equals(pri.head)) {
                                textView.setText(message.display);
                            } else {
                                typeMessage(textView, message.display, position, message);
                            }
                        }
                    } else if (!displayedPositions.contains(position)) {
                        Logger.d("JZAdapter", position + ". displayed, setText: " + message.value);
                        if (message.display.toString().isEmpty()) {
                            Logger.d("JZAdapter", position + ". empty: ");
                            textView.setText(Html.fromHtml(pri.value.replaceAll("\n", "<br/>")));
                        } else {
                            Logger.d("JZAdapter", position + ". not empty: ");
                            textView.setText(message.display);
                        }
                    }
                }
            } else {
                Logger.d("JZAdapter", position + ". another head, setText: " + message.value);
                textView.setText(Html.fromHtml(message.value.replaceAll("\n", "<br/>")));
            }
            // A click runs the message's pipe unless the console implements ILock and is locked.
            helper.setOnClickListener(R.id.textView, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!(console instanceof ILock) || !((ILock) console).isLocked()) {
                        if (message.pipe != null) {
                            message.pipe.startExecution();
                        }
                    }
                }
            });
        } else if (message.getItemType() == 2) {
            final PRI pri = PRI.parse(message.value);
            if (pri != null) {
                final FeedEntry entry = new FeedEntry(pri, message.timestamp);

                final TextView title = helper.getView(R.id.feed_title);
                TextView time = helper.getView(R.id.feed_time);

                title.setTextColor(textColor);
                title.setTextSize(textSize);

                ViewGroup holder = helper.getView(R.id.feed_content_lyt);
                // The content parameter may itself name a widget. Only when no widget is found is
                // a text view inflated with formatFeed's output, replacing whatever the holder
                // showed before.
                if (!bindWidget(helper.getAdapterPosition(), holder, entry.content)) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_feed_content_text, holder, false);
                    holder.removeAllViews();
                    holder.addView(tv);
                    // An alpha of 187 out of 255 shows the content at about 73% opacity, dimmer
                    // than the title.
                    tv.setTextColor(ColorUtils.setAlphaComponent(textColor, 187));
                    tv.setTextSize(textSize);
                    tv.setText(formatFeed(entry));

                    if (typeface != null) {
                        tv.setTypeface(typeface);
                    }
                }

                time.setTextSize(textSize);
                if (typeface != null) {
                    title.setTypeface(typeface);
                    time.setTypeface(typeface);
                }

                title.setText(entry.name);

                // Style 4 can place the time inside the feed text through $t, so the separate time
                // view is left unset.
                if (clickableFeedStyle != 4) {
                    time.setText(new SimpleDateFormat("hh:mm:ss", Locale.getDefault()).format(new Date(entry.timestamp)));
                }

                helper.setOnClickListener(R.id.feed_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A feed with no action runs its pipe. One with an action opens the
                        // ShareIntent built from it, and an action for which ShareIntent.from
                        // returns null does nothing.
                        if (!(console instanceof ILock) || !((ILock) console).isLocked()) {
                            if (entry.action == null) {
                                if (message.pipe != null) {
                                    message.pipe.startExecution();
                                }
                            } else {
                                ShareIntent sharedIntent = ShareIntent.from(entry.action);
                                if (sharedIntent != null) {
                                    mContext.startActivity(sharedIntent.toIntent());
                                }
                            }
                        }
                    }
                });

                helper.setOnLongClickListener(R.id.feed_root, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The long click is consumed only when there is a pipe to hand to
                        // console.held, labelled with @ and the pipe's display name.
                        boolean consumed = false;
                        if (message.pipe != null) {
                            Pipe pipe = message.pipe;
                            console.held(pipe, "@" + pipe.getDisplayName());
                            consumed = true;
                        }
                        return consumed;
                    }
                });
            }
        } else {
            // For a widget container, the whole message value is the widget input.
            ViewGroup wp = helper.getView(R.id.container);
            bindWidget(helper.getAdapterPosition(), wp, message.value);
        }
    }

    public void addMessage(ChatMessage message) {
        if (prepareMessage(message)) {
            super.addData(message);
        }
    }

    /**
     * The first bind at a position builds a widget: the provider chooses it from the input, it
     * gets onCreate and then onResume, and its view and instance are cached under that position.
     * Later binds reuse the cached view and only call onResume again. Returns false only when
     * nothing is cached and the provider has no widget, which lets the feed branch fall back to
     * text. It returns true even when the input is not a PRI and no view is attached.
     */
    protected boolean bindWidget(int position, ViewGroup wp, String v) {
        View view = viewCache.get(position);
        if (view == null) {
            ArisWidget widget = widgetsProvider.getWidgetFromInput(v);
            if (widget == null) return false;

            widget.onCreate(wp.getContext(), console);
            widget.onResume();

            PRI p = PRI.parse(v);
            if (p != null) {
                view = widget.getView(wp, p);
                viewCache.put(position, view);
                widgetCache.put(position, widget);
            }
        } else {
            ArisWidget widget = widgetCache.get(position);
            if (widget != null) {
                widget.onResume();
            }
        }

        if (view != null) {
            // A cached view may still sit in the holder that showed it before; Android allows a
            // view only one parent, so it is detached before addView.
            wp.removeAllViews();
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            wp.addView(view);
        }

        return true;
    }

    /**
     * Routes the library's addData through addMessage, so every stored message gets its type set
     * by prepareMessage.
     */
    @Override
    public void addData(Object data) {
        addMessage((ChatMessage) data);
    }

    public void setTextColor(int color) {
        textColor = color;
        notifyDataSetChanged();
    }

    public void setTextSize(int s) {
        textSize = s;
        notifyDataSetChanged();
    }

    /**
     * Clearing the executed flag makes the next bind treat the item as new and type it again.
     */
    void refreshItem(int pos) {
        executedPositions.remove(pos);
        notifyItemChanged(pos);
    }

    /**
     * Hook for subclasses, where returning false drops the message; here every message is kept
     * once its type is set.
     */
    protected boolean prepareMessage(ChatMessage message) {
        message.type = resolveType(message);
        return true;
    }

    /**
     * Holders are created as ZViewHolder so that convert and ConsoleAdapter can cast them.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View v){ return new ZViewHolder(v); }

    @Override
    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItemView((ZViewHolder) baseViewHolder, (ChatMessage) o);
    }
}
