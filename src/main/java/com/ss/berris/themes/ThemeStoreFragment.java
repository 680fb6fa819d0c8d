/*
 * Theme store screen built on BaseThemeStoreFragment. Each grid cell loads the theme's background
 * as its screenshot, a tap opens the theme's URL through WebsiteUtil, and previews come from
 * ThemePreviewFragment. After the base class has created the view, a 10 dp spacing decoration is
 * added to the recycler view.
 */
package com.ss.berris.themes;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import indi.shinado.piping.utils.DisplayUtil;
import com.ss.a2is.matrix.R;
import com.ss.berris.helper.WebsiteUtil;
import com.ss.berris.store.BasePreviewFragment;
import com.ss.berris.store.BaseStoreAdapter;
import com.ss.common.WrapImageLoader;

public final class ThemeStoreFragment extends BaseThemeStoreFragment {
    @Override
    public BaseStoreAdapter<Theme, BaseViewHolder> getAdapter() {
        // The adapter is tied to the bill manager and the item_theme layout, and convert runs for
        // each bound row.
        return new BaseStoreAdapter<Theme, BaseViewHolder>(getBillManager(), R.layout.item_theme) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Theme theme) {
                ImageView imageView = baseViewHolder.getView(R.id.screenshot);
                String previewImageUrl = ThemePreviewHelper.getPreviewImageUrl(theme);
                log("url->" + previewImageUrl);
                WrapImageLoader.getInstance().displayImage(previewImageUrl, imageView);
            }
        };
    }

    @Override
    public BasePreviewFragment getPreview(Theme theme, View view) {
        return ThemePreviewFragment.Companion.getInstance(theme, view);
    }

    /**
     * A tap only opens the theme's URL; position and view are not used.
     */
    @Override
    public void onItemClicked(int position, Theme theme, View view) {
        WebsiteUtil.start(getContext(), theme.getUrl());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Ten dp becomes pixels for the screen density, so a density of 3.0 gives 30 px.
        int dip2px = (int) DisplayUtil.dip2px(getContext(), 10.0f);
        getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(2, dip2px, true));
    }
}
