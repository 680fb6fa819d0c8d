/*
 * Shows pipes as a list in a RecyclerView, with a vertical layout manager and an adapter that each
 * subclass supplies. displayResult replaces the adapter data. clear empties the list and can send
 * the console back to search. setup stores the console and routes taps to the helper's execute and
 * long presses to selectOnLongPress, then to a hook that subclasses can override. Scroll position
 * and saved state are read and written through the layout manager.
 */
package com.ss.berris.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultView;
import com.ss.aris.open.util.Logger;

import java.util.List;

public abstract class BaseBerrisResultView implements IResultView{

    private final String TAG = "BaseBerrisResultView";
    protected RecyclerView recyclerView;
    protected Context context;
    protected BaseQuickAdapter<Pipe, BaseViewHolder> mAdapter;
    protected Console console;

    protected Typeface typeface;
    protected int textColor;

    /**
     * provideAdapter runs inside the base constructor, so a subclass version runs before that
     * subclass's own field initializers and constructor body, and it must not rely on them.
     */
    public BaseBerrisResultView(Context ctx, RecyclerView recyclerView){
        this.context = ctx;
        this.recyclerView = recyclerView;
        mAdapter = provideAdapter();

        this.recyclerView.setLayoutManager(getLayoutManager());
        this.recyclerView.setAdapter(mAdapter);
    }

    public void animateOut(int duration) {

    }

    protected RecyclerView.LayoutManager getLayoutManager(){
        return new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * When checkPendingPipes is false and the console stored by setup is a BaseMenuBerrisLauncher,
     * that launcher returns to search after the list empties. Before setup the console is null, so
     * only the list is cleared.
     */
    @Override
    public void clear(boolean checkPendingPipes) {
        Logger.d(TAG, "clear");
        mAdapter.clear();
        if(!checkPendingPipes){
            Logger.d(TAG, "clear->goSearch");
            if(console instanceof BaseMenuBerrisLauncher){
                ((BaseMenuBerrisLauncher)console).goSearch();
            }
        }
    }

    @Override
    public void displayResult(List<Pipe> pipes) {
        Logger.d(TAG, "displayResult" + pipes.size());
        mAdapter.setNewDataInserted(pipes);
    }

    /**
     * Finds the matching position by scanning the adapter data with equals, then asks the layout
     * manager for that row's view. It returns null when no pipe matches or when that row has no
     * attached view.
     */
    @Override
    public View findViewByPipe(Pipe pipe) {
        int i = 0;
        View v = null;
        for(Pipe pp : mAdapter.getData()){
            if(pp.equals(pipe)){
                v = recyclerView.getLayoutManager().findViewByPosition(i);
                break;
            }
            i++;
        }

        return v;
    }

    protected abstract BaseQuickAdapter<Pipe, BaseViewHolder> provideAdapter();

    public void onRestoreInstanceState(Parcelable state) {
        recyclerView.getLayoutManager().onRestoreInstanceState(state);
    }

    public Parcelable onSaveInstanceState() {
        return recyclerView.getLayoutManager().onSaveInstanceState();
    }

    public abstract void reset();

    public void scrollTo(int y) {
        recyclerView.scrollToPosition(y);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Clicks are handled only after this call, and clear can reach the console only after it.
     */
    @Override
    public void setup(Context context, Console console, IConsoleHelper helper, ViewGroup miscContainer) {
        this.console = console;

        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                helper.execute((Pipe) adapter.getItem(position));
            }

            // The helper gets the pipe first, then the overridable onItemLongClicked hook receives
            // the position; the hook does nothing here.
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                helper.selectOnLongPress((Pipe) adapter.getItem(position));
                BaseBerrisResultView.this.onItemLongClicked(position);
            }
        });
    }

    protected void onItemLongClicked(int position){

    }

    /**
     * Estimates the offset as if every row had the height of the first visible row. For example,
     * position 3, height 100 and top -40 give 3*100 - (-40) = 340. The layout manager must be a
     * LinearLayoutManager for the cast to work.
     */
    public int getScrollY() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        final View child = linearLayoutManager.findViewByPosition(firstPosition);
        return firstPosition * child.getHeight() - child.getTop();
    }

    public void scrollYBy(int y) {
        recyclerView.scrollBy(0, y);
    }
}
