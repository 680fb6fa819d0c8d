/*
 * Adds an opt-in path for custom view holders on top of BaseConsoleAdapter. A subclass returns
 * true from isCustomType for a view type and supplies the holder from createCustomViewHolder.
 * bindMessage then fills that holder itself, showing text at once instead of typing it and
 * completing any AutoTypeTag callback right away. Both onBindViewHolder overloads go through
 * bindMessage, and with the defaults every type takes the library's normal creation and binding.
 */
package com.ss.arison.display;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.pri.PRI;

import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.widgets.BaseWidgetsProvider;

public class ConsoleAdapter extends BaseConsoleAdapter {

    protected ConsoleAdapter(Context context, ConsoleView listener, Console con, BaseWidgetsProvider widgetsProvider, AbsPipeManager pipeManager) {
        super(context, listener, con, widgetsProvider, pipeManager);
    }

    protected boolean isCustomType(int viewType){
        return false;
    }

    protected ZViewHolder createCustomViewHolder(){
        return null;
    }

    @Override
    public ZViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return isCustomType(viewType)? createCustomViewHolder() : (ZViewHolder) super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((ZViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        bindMessage((ZViewHolder) baseViewHolder, position);
    }

    public void bindMessage(ZViewHolder holder, int position){
        if (isCustomType(holder.getItemViewType())){
            ChatMessage cm =  ((ChatMessage) getData().get(position));
            // 0: widget container
            if (holder.getItemViewType() == 0) {
                // The holder shows a placeholder display while bindWidget attaches the widget into
                // its container.
                cm.display = "Loading...";
                holder.onBindView(cm);
                bindWidget(position, holder.getViewContainer(), cm.value);
            }else {
                // 2: feed
                if (holder.getItemViewType() == 2){
                    // A feed whose content parameter is itself a PRI is shown with its content
                    // replaced by Loading..., and the widget is built from the original content.
                    // The change is written back to cm.value, so it stays for later binds.
                    PRI pri = PRI.parse(cm.value);
                    if (pri != null && "com.ss.feed".equals(pri.head)) {
                        String content = pri.getParameter("content");
                        PRI cpri = PRI.parse(content);
                        if (cpri != null) {
                            pri.addParameter("content", "Loading...");
                            cm.value = pri.toString();
                            holder.onBindView(cm);
                            bindWidget(position, holder.getViewContainer(), content);
                            if (cm.autoTypeTag != null && cm.autoTypeTag.callback != null){
                                cm.autoTypeTag.callback.onMessageDisplayed();
                            }
                            return;
                        }
                    }
                }

                // Custom holders do not animate, so the typing callback fires right away. Typing
                // heads are unwrapped to their plain value, which is also written back into the
                // message.
                if (cm.autoTypeTag != null && cm.autoTypeTag.callback != null){
                    cm.autoTypeTag.callback.onMessageDisplayed();
                }
                PRI p = PRI.parse(cm.value);
                if (p != null && ("admin.ss.type".equals(p.head) || "admin.ss.init".equals(p.head))) {
                    cm.value = p.value;
                }
                cm.display = Html.fromHtml(cm.value.replaceAll("\n", "<br/>"));
                holder.onBindView(cm);
            }
        } else{
            super.onBindViewHolder(holder, position);
        }
    }
}
