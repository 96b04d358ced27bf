/*
 * Supplies course-card rows to a list-style AdapterView from a list of CourseInfo that it holds by
 * reference. getView reuses rows through the ViewHoloer tag, sizes the cover image, fills in the
 * name, teacher and credit text, and loads the cover with Glide. changeDataAdapter swaps in a new
 * list and refreshes the rows.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.CourseInfo;

import java.util.List;

public class HomeCourseAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<CourseInfo> courseInfoList;

    public HomeCourseAdapter(Context context, List<CourseInfo> courseInfoList)
    {
        this.context = context;
        this.courseInfoList = courseInfoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return courseInfoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is null only when no recycled row is available; then a new row is inflated
        // and its views are cached in a ViewHoloer stored as the row's tag, otherwise the cached
        // holder is read back.
        ViewHoloer holder = null;
        if (convertView == null)
        {
            holder = new ViewHoloer();
            convertView = inflater.inflate(R.layout.layout_recomm_item, null);
            holder.courseIv = (ImageView) convertView.findViewById(R.id.home_courseIv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.home_contentTv);
            holder.scoreTv = (TextView) convertView.findViewById(R.id.home_scoreTv);
            holder.teacherTv = (TextView) convertView.findViewById(R.id.home_teacherTv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHoloer) convertView.getTag();
        }
        ViewGroup.LayoutParams layoutParams = holder.courseIv.getLayoutParams();
        // Height is set from the layout width at a ratio of 3/8 using integer division; for
        // example, a width of 800 gives 300.
        layoutParams.height = layoutParams.width * 3 / 8;
        holder.courseIv.setLayoutParams(layoutParams);

        holder.contentTv.setText(courseInfoList.get(position).getCourseName());
        holder.teacherTv.setText("讲师:  " + courseInfoList.get(position).getTeacherName());
        // Credits are always shown with a decimal point: "2.5" is shown as it is, while "2" gets
        // ".0" appended to become "2.0" before the unit.
        if (courseInfoList.get(position).getCredit().contains("."))
        {
            holder.scoreTv.setText(courseInfoList.get(position).getCredit() + "学分");
        }
        else
        {
            holder.scoreTv.setText(courseInfoList.get(position).getCredit() + ".0学分");
        }

        // The same fallback image shows while the cover loads and if loading fails.
        Glide.with(context).load(courseInfoList.get(position).getCourseImg()).error(R.mipmap.video_no_img).placeholder(R.mipmap.video_no_img).into(holder.courseIv);
        return convertView;
    }

    class ViewHoloer
    {
        ImageView courseIv;
        TextView contentTv;
        TextView scoreTv;
        TextView teacherTv;
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds all rows.
     */
    public void changeDataAdapter(List<CourseInfo> courseInfoList)
    {
        this.courseInfoList = courseInfoList;
        notifyDataSetChanged();
    }
}
