/*
 * Shows a list of messages in a RecyclerView, followed by one extra footer row that displays the
 * load-more state. Each message row shows its title and a date converted from "yyyy-MM-dd
 * HH:mm:ss" to "yyyy.MM.dd". For "Course" messages the row also shows a video icon. Tapping a
 * "Notice" row opens InfoDetailActivity directly. Tapping a "Course" row runs GetCourseDetail,
 * whose asynchronous POST ends in toplayVideo, which picks the player activity. The host replaces
 * rows with AddHeaderItem, appends rows with AddFooterItem and sets the footer state with
 * changeMoreStatus; each call triggers a full rebind.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.activity.PlayH5Activity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.MessageContentBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Load-more states the host passes to changeMoreStatus. They are read only by the footer
	 * branch of onBindViewHolder.
	 */
	public static final int LOADING_MORE = 1;
	public static final int NO_LOAD_MORE = 2;
	public static final int PULLUP_LOAD_MORE = 0;
	/**
	 * View types returned by getItemViewType. They are a separate set of values from the load-more
	 * states, even though TYPE_FOOTER and LOADING_MORE share the value 1.
	 */
	private static final int TYPE_FOOTER = 1;
	private static final int TYPE_ITEM = 0;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the caller's own list, so AddHeaderItem and
	 * AddFooterItem also change the list the caller holds.
	 */
	List<MessageContentBean> mDatas = new ArrayList<>();
	/**
	 * The footer shows the pull-up hint until changeMoreStatus sets another state.
	 */
	private int mLoadMoreStatus = PULLUP_LOAD_MORE;

	public MessageAdapter(Context context, List<MessageContentBean> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
		inflater = LayoutInflater.from(context);
	}

	//将时间字符串转成相应的时间对象
	Date getDateWithDateString(String dateString) throws ParseException {
		// A new formatter is built on every call. Input that does not start with the full
		// date-and-time pattern makes parse throw ParseException.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = dateFormat.parse(dateString);
		return date;
	}

	//判断View类型
	@Override
	public int getItemViewType(int position) {
		// 最后一个item设置为FooterView
		return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View itemView = null;
		if (viewType == TYPE_ITEM) {
			itemView = inflater.inflate(R.layout.message_adapter, parent, false);
			holder = new ItemViewHolder(itemView);

		} else if (viewType == TYPE_FOOTER) {
			itemView = inflater.inflate(R.layout.load_more_footview_layout, parent, false);
			holder = new FooterViewHolder(itemView);
		}
		return holder;
	}

	//对布局进行填充
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemViewHolder) {
			final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			// Item positions run from 0 to size minus 1 only, because the position equal to size
			// is routed to the footer branch.
			final MessageContentBean messageContentBean = mDatas.get(position);
			itemViewHolder.message_title.setText(messageContentBean.getTitle());

			// Only these two exact type strings change the icon's visibility; any other type
			// leaves it as it was.
			if ("Course".equals(messageContentBean.getType())) {
				itemViewHolder.message_vodie.setVisibility(View.VISIBLE);
			} else if ("Notice".equals(messageContentBean.getType())) {
				itemViewHolder.message_vodie.setVisibility(View.GONE);
			}
			//先将时间字符串转成时间对象，再按新的格式显示
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			Date date = null;
			// If the date cannot be parsed, the exception is only printed and the date text is not
			// set for this bind.
			try {
				date = getDateWithDateString(messageContentBean.getCreatedate());
				itemViewHolder.message_date.setText(sdf.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//点击进行跳转
			itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (messageContentBean.getType().equals("Notice")) {
						Intent intentInfo = new Intent(context, InfoDetailActivity.class);
						intentInfo.putExtra("URL", "https://www.elearn.example/WebApi/mobile/GetNoticeInfoContent?id=" + messageContentBean.getId());
						intentInfo.putExtra("Title", "消息详情");
						intentInfo.putExtra("Type", "Notice");
						context.startActivity(intentInfo);
					} else if (messageContentBean.getType().equals("Course")) {
						// A course row triggers a network request here; the new screen opens only
						// after the response arrives.
						GetCourseDetail(messageContentBean.getId() + "");
					}
				}
			});
		} else if (holder instanceof FooterViewHolder) {
			FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
			// A status value other than these three leaves the footer exactly as it was last
			// bound.
			switch (mLoadMoreStatus) {
				case PULLUP_LOAD_MORE:
					footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
					footerViewHolder.mTvLoadText.setText("上拉加载更多...");
					break;
				case LOADING_MORE:
					footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
					footerViewHolder.mTvLoadText.setText("正加载更多...");
					break;
				case NO_LOAD_MORE:
					//隐藏加载更多
					footerViewHolder.mLoadLayout.setVisibility(View.GONE);
					break;
			}
		}
	}

	/**
	 * Replaces the whole list: it clears first and then inserts the new items, so afterwards only
	 * the given items remain.
	 */
	public void AddHeaderItem(List<MessageContentBean> items) {
		mDatas.clear();
		mDatas.addAll(0, items);
		notifyDataSetChanged();
	}

	/**
	 * Inserting at index size appends the items after the current last message and before the
	 * footer.
	 */
	public void AddFooterItem(List<MessageContentBean> items) {
		mDatas.addAll(mDatas.size(), items);
		notifyDataSetChanged();
	}

	/**
	 * A full refresh is needed because the footer is an ordinary row and reads mLoadMoreStatus
	 * only when it is bound.
	 */
	public void changeMoreStatus(int status) {
		mLoadMoreStatus = status;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// The extra row is the footer, so it is counted even in the NO_LOAD_MORE state; in that
		// state it is bound but its layout is hidden.
		return mDatas.size() + 1;
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {

		TextView message_title, message_date;
		ImageView message_vodie;
		View itemView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			message_title = (TextView) itemView.findViewById(R.id.message_title);
			message_date = (TextView) itemView.findViewById(R.id.message_date);
			message_vodie = (ImageView) itemView.findViewById(R.id.message_video);


		}
	}

	//尾布局
	public class FooterViewHolder extends RecyclerView.ViewHolder {
		TextView mTvLoadText;
		ProgressBar mPbLoad;
		LinearLayout mLoadLayout;

		public FooterViewHolder(View itemView) {
			super(itemView);

			mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
			mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
			mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
		}
	}

	/**
	 * Picks the player from the course type, compared case-sensitively. "Mp4" and "JYAicc" open
	 * PlayVideoActivity, "h5" opens PlayH5Activity with a url extra, and any other type opens
	 * nothing.
	 */
	private void toplayVideo(CourseInfo courseInfo) {
		String courseType = courseInfo.getCourseType();
		if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
			Intent intent = new Intent(context, PlayVideoActivity.class);
			intent.putExtra("CourseId", courseInfo.getCourseId());
			context.startActivity(intent);
		}
		if ("h5".equals(courseType)) {
			Intent intent = new Intent(context, PlayH5Activity.class);
			// An online URL that contains "http" is passed on unchanged. Any other value, such as
			// "/a/b.html", is treated as a path and the API base is prefixed to it.
			if (courseInfo.getOnlineUrl().contains("http")) {
				intent.putExtra("url", courseInfo.getOnlineUrl());

			} else {
				intent.putExtra("url", "https://www.elearn.example/WebApi" + courseInfo.getOnlineUrl());
			}
			intent.putExtra("CourseId", courseInfo.getCourseId());
			context.startActivity(intent);

		}
	}

	/**
	 * Posts the Id parameter with the user's sign as an auth header. A failed request is only
	 * logged. On success, the response's Data object is parsed into a CourseInfo and passed to
	 * toplayVideo, unless the response Type is "401".
	 */
	public void GetCourseDetail(String courseId) {
		String url = "https://www.elearn.example/WebApi/mobile/GetCourseDetail?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("Id", courseId);
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", "" + User.getInstance().getSign());
		OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params)
				.addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
			@Override
			public void onFailure(HttpInfo info) throws IOException {
				String result = info.getRetDetail();
				LogUtils.e("GetCourseDetail", result);
			}

			@Override
			public void onSuccess(HttpInfo info) throws IOException, JSONException {
				String result = info.getRetDetail();
				JSONObject jsonObject = new JSONObject(result);
				String Type = jsonObject.optString("Type");
				// optString returns an empty string when Type is missing, so such a response is
				// treated as a success. If Data is then absent, getJSONObject throws a
				// JSONException out of onSuccess.
				if (!"401".equals(Type)) {
					JSONObject object = jsonObject.getJSONObject("Data");
					CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
					toplayVideo(courseInfo);
				}
				LogUtils.e("GetCourseDetail", result);
			}
		});
	}

}
