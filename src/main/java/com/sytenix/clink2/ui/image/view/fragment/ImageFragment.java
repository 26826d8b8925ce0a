/*
 * Shows a swipeable gallery of the image paths passed in the fragment arguments, opening at the
 * given index. The adapter's tap callback closes the host activity with a zoom transition. Its
 * loading callbacks show and dismiss the fragment's loading indicator.
 */
package com.sytenix.clink2.ui.image.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.BaseFragment;
import com.sytenix.clink2.base.adapter.ImageAdapter;
import com.sytenix.clink2.ui.image.present.ImagePresent;
import com.sytenix.clink2.ui.image.view.ImageHandle;

import java.util.ArrayList;

public class ImageFragment extends BaseFragment<ImagePresent> implements ImageHandle {
    public static final String IMAGES = "images";
    public static final String INDEX = "index";
    public static final String PATH = "path";
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private ImageAdapter adapter;

    @Override
    protected void initView() {

        // A tap anywhere on an image closes the whole host activity, with the zoom animations
        // applied as the pending transition.
        adapter = new ImageAdapter((view, x, y) -> {
            requireActivity().overridePendingTransition(R.anim.ti_screen_zoom_in, R.anim.ti_screen_zoom_out);
            requireActivity().finish();
        });
        adapter.setOnLoadingListener(new ImageAdapter.OnLoadingListener() {
            @Override
            public void onShow() {
                showLoading();
            }

            @Override
            public void onHide() {
                dismissLoading();
            }
        });
        // The arguments must be set and must carry the IMAGES list; a missing INDEX reads as 0,
        // the first page.
        ArrayList<String> images = getArguments().getStringArrayList(IMAGES);
        int index = getArguments().getInt(INDEX);
        adapter.setDatas(images);
        viewPager.setAdapter(adapter);
        // The index is applied after the adapter is set so the pager has pages to move to, and
        // ViewPager clamps an index that is past the end.
        viewPager.setCurrentItem(index);
    }


    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_image;
    }
}
