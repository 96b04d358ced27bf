/*
 * Builds the pages of a rotating banner, one full-size image for each entry in a list of link
 * objects, and opens a different screen when a page is tapped. getView loads each entry's icon
 * with Glide and attaches a click listener that switches on the entry's type string. Most types
 * start an activity from the stored context, while the course list and exam list types hand a
 * Bundle to MainActivity and switch its fragment. changeRollAdapterData swaps in a new list and
 * asks the pager to redraw, and getCount follows whichever list is current.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import book.bean.Recommend;
import book.ui.ReadActivity;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.sytanix.wujiang.MainActivity;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.BookListActivity;
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.activity.InformationActivity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.BookInfo;
import com.sytanix.wujiang.bean.link;

import java.util.List;

/**
 * 广告轮播图的适配器
 */

public class RollPagerAdapter extends StaticPagerAdapter {

    /**
     * Used both by Glide and to start activities; the CourseList and ExamList cases also cast it
     * to MainActivity.
     */
    private Context context;
    /**
     * Read on every getView and getCount call, and replaced as a whole by changeRollAdapterData.
     */
    private List<link> linkList;


    public RollPagerAdapter(Context context, List<link> linkList) {

        this.context = context;
        this.linkList = linkList;
    }


    @Override
    public View getView(ViewGroup container, final int position) {
        // Held as final so the click listener below reads the entry for this page.
        final link link1 = linkList.get(position);
        ImageView view = new ImageView(container.getContext());
        // FIT_XY stretches the image to the page bounds and ignores its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        // The banner drawable is shown while the icon loads and also if the load fails, so a page
        // does not stay blank.
        Glide.with(context)
                .load(link1.getIcon()).error(R.mipmap.banner).placeholder(R.mipmap.banner)
                .into(view);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries with an empty or null URL ignore taps entirely, because each branch
                // below uses the URL as an id or channel.
                if (!TextUtils.isEmpty(link1.getUrl())) {
                    // A switch on a String throws NullPointerException if getType returns null.
                    // Topic, Exam, TopicList, Common and any unmatched type do nothing.
                    switch (link1.getType()) {

                        case "ArticleList":
                            Intent intent_information = new Intent(context, InformationActivity.class);
                            intent_information.putExtra("info_title", link1.getName());
                            intent_information.putExtra("mCurrentChannelID", link1.getUrl());
                            context.startActivity(intent_information);
                            break;

                        case "Topic":
                            break;
                        case "Exam":
                            break;
                        case "Course":
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            intent.putExtra("CourseId", link1.getUrl());
                            context.startActivity(intent);
                            break;

                        case "CourseList":
                            // Title and ChannelID are handed to MainActivity, which must be the
                            // context here or the cast throws ClassCastException; the data is set
                            // before the fragment is switched.
                            Bundle bundle = new Bundle();
                            bundle.putString("Title", link1.getName());
                            bundle.putString("ChannelID", link1.getUrl());

                            ((MainActivity) context).setFragmentData(bundle);
                            ((MainActivity) context).toCourseFragment();
                            break;

                        case "ExamList":
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("Title", link1.getName());
                            bundle1.putString("ChannelID", link1.getUrl());

                            ((MainActivity) context).setFragmentData(bundle1);
                            ((MainActivity) context).toExamFragment();
                            break;

                        case "Article":
                            Intent intent_infodetail = new Intent(context, InfoDetailActivity.class);
                            // The URL field holds the article id, which is appended as the id
                            // query parameter and also passed on its own as ArticleId.
                            intent_infodetail.putExtra("URL", "https://www.learning-portal.example/WebApi/mobile/GetArticleDetail?id=" + link1.getUrl());
                            intent_infodetail.putExtra("Title", link1.getName());
                            intent_infodetail.putExtra("ArticleId", link1.getUrl());
                            context.startActivity(intent_infodetail);
                            break;

                        case "TopicList":
                            break;
                        case "Book": {
                            // The author comes from a freshly created BookInfo; the link supplies
                            // only the book id and title.
                            BookInfo bookInfo = new BookInfo();
                            Recommend.RecommendBooks bean = new Recommend.RecommendBooks();
                            bean._id = link1.getUrl();
                            bean.author = bookInfo.getAutoName();
                            bean.title = link1.getName();
                            ReadActivity.startActivity(context, bean, bean.isFromSD);
                        }
                        break;

                        case "Common":
                            break;

                        case "BookList":
                            // No extras are passed, so the link's URL and name matter here only
                            // for the non-empty check above.
                            Intent intent_booklist = new Intent(context, BookListActivity.class);
                            context.startActivity(intent_booklist);

                            break;

                    }

                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return linkList.size();
    }

    public void changeRollAdapterData(List<link> linkList) {
        this.linkList = linkList;
        // Makes the pager rebuild its pages from the new list.
        notifyDataSetChanged();
    }
}
