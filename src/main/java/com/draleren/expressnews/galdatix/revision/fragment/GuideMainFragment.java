/*
 * Hosts the shopping guide navigation graph in a nested NavHostFragment and passes source_id to it
 * as start arguments. requestLoad and requestReload post events to the GuideCenterViewModel scoped
 * to the activity, which fragments inside the graph can observe.
 */
package com.draleren.expressnews.galdatix.revision.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.mb.library.ui.activity.BaseSimpleFragment;
import com.draleren.expressnews.galdatix.revision.GuideCenterViewModel;

import de.com.belvonor.android.R;

/**
 * GuideMainFragment
 * 导购主页面Fragment - 容纳NavHostFragment，用于导航切换
 */
public class GuideMainFragment extends BaseSimpleFragment {

    /**
     * Stays null unless arguments supply source_id.
     */
    private String sourceId = null;

    private GuideCenterViewModel viewModel;

    /**
     * 创建GuideMainFragment实例
     *
     * @param sourceId 来源ID
     * @return GuideMainFragment实例
     */
    public static GuideMainFragment newInstance(String sourceId) {
        GuideMainFragment fragment = new GuideMainFragment();
        Bundle args = new Bundle();
        // Uses the same "source_id" key that onCreate here and GuideCenterFragment read.
        args.putString("source_id", sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            sourceId = args.getString("source_id");
        }

        viewModel = new ViewModelProvider(requireActivity()).get(GuideCenterViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_main, container, false);

        Bundle args = new Bundle();
        // The key is added only for a non-empty ID, so a null or empty sourceId leaves it out of
        // the graph arguments.
        if (!TextUtils.isEmpty(sourceId)) {
            args.putString("source_id", sourceId);
        }

        // Looked up in the child fragment manager right after inflation; if it is not found, no
        // graph is set.
        NavHostFragment navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment != null) {
            // The args bundle becomes the start destination's arguments.
            navHostFragment.getNavController().setGraph(R.xml.nav_graph_shopping_guide, args);
        }

        return view;
    }

    public void requestLoad() {
        // A new Object is posted on each call; it carries no data and serves only as the signal.
        viewModel.postLoad(new Object());
    }

    public void requestReload() {
        viewModel.postReload(new Object());
    }
}
