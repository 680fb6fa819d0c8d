/*
 * Shows a horizontal list of result pipes and draws each entry with its links to the pipes before
 * and after it in a chain. setup must run first, because it stores the context, console and
 * helper, picks the config, binds the RecyclerView tagged "selections" and loads the typeface.
 * displayResult prepends each result's chain of previous pipes to the list. ResultAdapter then
 * binds every row through an IResultTextView made by createResultTextView, colored by pipe id with
 * the colors set through setTextColor. A click executes the row's pipe through the console helper,
 * and a long press selects it.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ryg.dynamicload.internal.DLProxyImpl;
import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultTextView;
import com.ss.aris.open.results.IResultView;
import com.ss.arison.R;
import com.ss.berris.impl.WrapContentLinearLayoutManager;

import indi.shinado.piping.config.InternalConfigs;

import java.util.ArrayList;
import java.util.List;

public class DefaultResultView implements IResultView{

    protected Context context;
    protected Console console;
    protected RecyclerView recyclerView;

    private IConsoleHelper consoleHelper;

    /**
     * The adapter is created with the object and is never reassigned here, so the null checks on
     * it below always pass.
     */
    private ResultAdapter adapter = new ResultAdapter();

    private Typeface typeface;

    private InternalConfigs configs;

    class ResultTextViewHolder extends BaseViewHolder {

        IResultTextView resultTextView;

        ResultTextViewHolder(IResultTextView view) {
            super(view.getView());
            this.resultTextView = view;
        }
    }

    /**
     * These stay 0 until setTextColor sets them.
     */
    private int appColor, contactColor, pipeColor;

    class ResultAdapter extends BaseQuickAdapter<Pipe, ResultTextViewHolder> {

        ResultAdapter() {
            super(new ArrayList<Pipe>());
        }

        @Override
        public ResultTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IResultTextView textView = createResultTextView();
            textView.setTypeface(typeface);
            return new ResultTextViewHolder(textView);
        }

        protected void bindResult(final ResultTextViewHolder helper, Pipe item) {
            // The adapter position at bind time is captured by both click listeners below.
            int position = helper.getAdapterPosition();
            // hasFather means this pipe has a previous pipe, and isInput means the next row's
            // previous pipe equals this one. For rows [A, B] with B.prev = A, A gets INPUT and B
            // gets OUTPUT. A middle pipe with both links gets BOTH, and a lone pipe gets NONE.
            boolean hasFather = item.getPrevious().get() != null;

            boolean isInput = false;
            // The last row has no next pipe, so it can never be an input.
            Pipe has_next = position < getData().size() - 1 ? getData().get(position + 1) : null;
            if (has_next != null)
                isInput = item.equals(has_next.getPrevious().get());

            IResultTextView view = helper.resultTextView;

            // Only the color varies by id: id 2 uses appColor, id 1 uses contactColor and any
            // other id uses pipeColor. The second argument is true for the first row or for any
            // row with a previous pipe.
            switch (item.getId()) {
                case 2:
                    view.setup(appColor, position == 0 || hasFather, isInput && hasFather ? IResultTextView.Type.BOTH : isInput ? IResultTextView.Type.INPUT : hasFather ? IResultTextView.Type.OUTPUT : IResultTextView.Type.NONE);
                    break;

                case 1:
                    view.setup(contactColor, position == 0 || hasFather, isInput && hasFather ? IResultTextView.Type.BOTH : isInput ? IResultTextView.Type.INPUT : hasFather ? IResultTextView.Type.OUTPUT : IResultTextView.Type.NONE);
                    break;

                default:
                    view.setup(pipeColor, position == 0 || hasFather, isInput && hasFather ? IResultTextView.Type.BOTH : isInput ? IResultTextView.Type.INPUT : hasFather ? IResultTextView.Type.OUTPUT : IResultTextView.Type.NONE);
                    break;
            }

            view.display(item);
            View v = view.getView();

            // Each row view takes its pipe's id, so rows for pipes with the same id share a view
            // id.
            v.setId(item.getId());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because of the short-circuit, addClickOnResult only runs while the hint is
                    // not yet marked shown. Once its result reaches 3, the hint text is typed into
                    // the console once, before the pipe executes.
                    if(!configs.onEnterHintShown() && configs.addClickOnResult() >=3){
                        configs.onEnterHintHasShown();
                        console.input(context.getString(R.string.hint_on_enter));
                    }

                    consoleHelper.execute(getItem(position));
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click follows it.
                    consoleHelper.selectOnLongPress(adapter.getItem(position));
                    return true;
                }
            });
        }

        @Override
        protected void convert(ResultTextViewHolder helper, Pipe item) {
            bindResult(helper, item);
        }
    }

    private void bindRecyclerView(View root) {
        // The layout must hold a view tagged "selections". Without one, recyclerView is null and
        // setAdapter throws NullPointerException.
        recyclerView = (RecyclerView) root.findViewWithTag("selections");
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager());
    }

    /**
     * Subclasses can override this to supply another layout manager.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    // Prepends the chain of previous pipes to the result list
    private void collectPreviousPipes(Pipe start, List<Pipe> result){
        Pipe sub = start.getPrevious().get();
        if(sub!=null){
            result.add(0,sub);
            collectPreviousPipes(sub,result);
        }
    }


    @Override
    public void clear(boolean animate) {
        // The animate flag is ignored, and the data is replaced with a new empty list.
        adapter.setNewData(new ArrayList<>());
    }

    @Override
    public void displayResult(List<Pipe> pipes) {
        if (pipes == null || pipes.size() == 0) {
            adapter.setNewData(new ArrayList<>());
        } else {
            // Only the first pipe's chain is prepended, and the caller's list itself is modified
            // and then handed to the adapter.
            Pipe pipe = pipes.get(0);
            collectPreviousPipes(pipe,pipes);
            adapter.setNewData(pipes);
        }
    }

    @Override
    public View findViewByPipe(Pipe pipe) {
        if (adapter != null) {
            List<Pipe> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                // Returns the view at the first equal row, or null when the layout manager has no
                // view laid out at that position.
                if (pipe.equals(data.get(i)))
                    return recyclerView.getLayoutManager().findViewByPosition(i);
            }
        }
        return null;
    }


    @Override
    public void setTextColor(ITextureAris.ColorType type, int color) {
        switch (type) {
            case APP:
                appColor = color;
                break;

            case CONTACT:
                contactColor = color;
                break;

            case PIPE:
                pipeColor = color;
                break;
        }
        // Rebinds all rows so the new color shows at once.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // This only affects holders created later. If set before setup, it also stops loadTypeface
        // from replacing it.
        this.typeface = typeface;
    }

    @Override
    public void setup(Context context, Console console, IConsoleHelper consoleHelper, ViewGroup group) {
        this.context = context;
        // A DLProxy context supplies its target package name, so configs are read for that
        // package; any other context uses the plain constructor.
        String packageName = context instanceof DLProxyImpl.DLProxy ? ((DLProxyImpl.DLProxy) context).getTargetPackageName() : null;
        this.configs = packageName != null ? new InternalConfigs(context,packageName) : new InternalConfigs(context);
        this.console = console;
        this.consoleHelper = consoleHelper;
        bindRecyclerView(group);
        loadTypeface();
    }

    private void loadTypeface(){
        if(typeface==null){
            try {
                // The configured font name plus ".ttf" is loaded from assets. A missing file or
                // any other failure falls back to Typeface.DEFAULT.
                String name = configs.getFont("result");
                typeface  = Typeface.createFromAsset(context.getAssets(), name + ".ttf");
            } catch (Exception e) {
                e.printStackTrace();
                typeface = Typeface.DEFAULT;
            }
        }
    }

    /**
     * Subclasses can override this to supply a different row view. It is called from
     * onCreateViewHolder, after setup has set context and recyclerView.
     */
    protected IResultTextView createResultTextView(){
        return new HorizontalResultTextView(context,recyclerView);
    }
}
