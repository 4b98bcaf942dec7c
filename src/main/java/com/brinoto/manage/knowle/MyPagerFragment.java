/*
 * Shows one banner image in a pager page and opens the matching news item in TopicInfoActivity
 * when tapped. The hosting adapter must call setUrl before the view is built, because onCreateView
 * reads imageUrl. The values live in plain fields, not in arguments, so a fragment the system
 * recreates through its no-argument constructor has a null URL and an empty list.
 */
package com.brinoto.manage.knowle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.KnowValueBean;
import com.brinoto.manage.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyPagerFragment extends Fragment {
    private String imageUrl;
    private int position;
    /**
     * Starts empty so go has a list to check before setUrl is called.
     */
    private List<KnowValueBean> news_list=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HealthSmartImageView view = new HealthSmartImageView(getActivity());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // Uses whatever URL setUrl stored, which is null if it was never called.
        view.setImageUrl(imageUrl);
        view.setLayoutParams(param);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go();
            }
        });
        return view;
    }

    /**
     * Keeps a reference to the caller's list, together with the wrapped index into it.
     */
    public void setUrl(String url, List<KnowValueBean> news_list, int position){
        this.imageUrl = url;
        this.news_list = news_list;
        this.position = position;
    }
    public void go() {
        // Returns when position is outside the list, which is always the case with the default
        // empty list.
        if (position < 0 || position >= news_list.size()) return;
        Intent intent = new Intent(getActivity(),TopicInfoActivity.class);
        // Sends the same extras as the banner branch of KnowledgeActivity.go, including an int 0
        // for "trans" when there is no value.
        intent.putExtra("postId",news_list.get(position).getId()+"");
        intent.putExtra("title", "详情");
        if(Util.checkEmpty(news_list.get(position).getTransparent())){
            intent.putExtra("trans",news_list.get(position).getTransparent().replace(".0", ""));
        }else{
            intent.putExtra("trans",0);
        }
        startActivity(intent);
        BaseHomeActivity.onStartAnim(getActivity());
    }
}
