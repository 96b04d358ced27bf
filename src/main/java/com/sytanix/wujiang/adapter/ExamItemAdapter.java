/*
 * Lists exams with a load-more footer that is always the final row, so the item count is one more
 * than the data size. Its text is driven by changeMoreStatus. Pages arrive through AddHeaderItem,
 * which replaces the data, and AddFooterItem, which appends. Tapping an exam checks the deadline
 * and the attempts left. If the exam is still open, it asks for confirmation in a dialog, and
 * confirming launches ExamContentActivity with the exam and its position. When isShowScreen is
 * true, taps do nothing.
 */
package com.sytanix.wujiang.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.ExamListInfo;
import com.sytanix.wujiang.utils.TimeUtil;
import com.sytanix.wujiang.utils.ToastUtil;

import exam.ExamContentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; // 声明条目类型,普通条目
    private static final int TYPE_FOOTER = 1; // 声明条目类型, 底部条目
    public static final int PULLUP_LOAD_MORE = 0; // 上拉加载状态
    public static final int LOADING_MORE = 1; // 正在加载状态
    public static final int NO_LOAD_MORE = 2; // 没有加载更多,隐藏提示条目
    /**
     * Starts as NO_LOAD_MORE, so the footer row is bound but hidden until changeMoreStatus is
     * called.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE; // 记录是否正在加载更多

    List<ExamListInfo> mDatas; // 用来存放数据结构源
    Context mContext;
    LayoutInflater mInflater;
    /**
     * While true, item clicks are ignored.
     */
    private boolean isShowScreen = false;

    public ExamItemAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = new ArrayList<>();
    }

    public void setIsShowScreen(boolean isShowScreen){
        this.isShowScreen = isShowScreen;
        notifyDataSetChanged();
    }


    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }
    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form, for example "2020-01-31 18:00:00". Text that does not
     * match throws ParseException to the caller.
     */
    Date getDateWithDateString(String dateString) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = sdf.parse(dateString);

        return date;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two declared ones; getItemViewType only
        // produces those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_exam_item, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }
    AlertDialog showDlg;
    /**
     * Builds a dialog from the dialog_exitapp layout with msg as its text and "继续" on the confirm
     * button. Cancel only dismisses it. Confirm dismisses it and then starts ExamContentActivity
     * with "examinfo" and "index".
     */
    public void showDialog(String title,String msg,final ExamListInfo examlist,final int position){
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window win = alertDialog.getWindow();
        // 一定要在 show()之后调用，否则会报错
        // 设置布局
        win.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) win.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        final Button btn_cancel = (Button) win.findViewById(R.id.btn_cancel);
        final Button btn_confim = (Button) win.findViewById(R.id.btn_confim);

        btn_confim.setText("继续");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(mContext, ExamContentActivity.class);
                intent.putExtra("examinfo",examlist);
                intent.putExtra("index",position);
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // The footer is handled in its own branch because its position has no entry in mDatas.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final ExamListInfo examListInfo = mDatas.get(position);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isShowScreen){
                        // Only a compare_date1 result of 1 lets the exam open; any other result
                        // shows the deadline-passed toast.
                        int compare_date = TimeUtil.compare_date1(examListInfo.getEndTime(), TimeUtil.getNowTime());
                        if (compare_date == 1) {
                            // A tries limit of "0" skips the count and asks plainly. Otherwise the
                            // remaining tries are limit minus attempts, truncated to int: limit
                            // "3" with "1" attempt gives 2, so the dialog mentions 2 chances. A
                            // result of 0 shows "考试次数已用完".
                            if (examListInfo.getTriesLimit().equals("0")) {
                                showDialog("考试提醒", "是否开始考试？", examListInfo, position);
                            } else {
                                int residue = (int) (Double.parseDouble(examListInfo.getTriesLimit()) - Double.parseDouble(examListInfo.getLattemptNumber()));
                                if (residue != 0) {
                                    showDialog("考试提醒", "当前考试剩余" + residue + "次考试机会，是否继续考试？", examListInfo, position);

                                } else {
                                    ToastUtil.showToast("考试次数已用完");
                                }
                            }
                        } else {
                            ToastUtil.showToast("考试截止日期已过！");
                        }
                    }
                }
            });

            itemViewHolder.examNameTv.setText(examListInfo.getExamTitle());
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            itemViewHolder.examEndTv.setText("考试截止时间: " +examListInfo.getEndTime());
            itemViewHolder.examNumTv.setText("题数 :" +examListInfo.getThemeCount()+"题");
            // Whole credits get ".0" appended, so "2" shows as "2.0学分" and "2.5" stays as it is.
            if (examListInfo.getExamCredit().contains(".")){
                itemViewHolder.examScoreTv.setText(examListInfo.getExamCredit()+"学分");
            }else{
                itemViewHolder.examScoreTv.setText(examListInfo.getExamCredit()+".0"+"学分");
            }
            if (examListInfo.getTimeLimit().equals("0")){
                itemViewHolder.examTimeTv.setText("考试时间: 0分钟");
            }else {
                itemViewHolder.examTimeTv.setText("考试时间: "+examListInfo.getTimeLimit()+"分钟");
            }

            if(examListInfo.getStatus().equals("UnFinish")){//不合格
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("不合格");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ec4747"));
                stringBuilder.setSpan(colorSpan,0,3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                itemViewHolder.examBestResultTv.setText(stringBuilder);
            }else if(examListInfo.getStatus().equals("Finish")){//合格

                // The score gets ".0" when it has no dot, for example "90" becomes "最好成绩: 90.0".
                // The colour span covers only the five label characters, which leaves the score in
                // the view's default colour.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("最好成绩: "+examListInfo.getHighScore()+(examListInfo.getHighScore().contains(".") ? "" : ".0"));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                stringBuilder.setSpan(colorSpan,0,5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                itemViewHolder.examBestResultTv.setText(stringBuilder);
            }else{               //未参考
                // Any status other than "UnFinish" or "Finish", including unseen values, is shown
                // as not taken, in gray.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("未考");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.GRAY);
                stringBuilder.setSpan(colorSpan,0,2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                itemViewHolder.examBestResultTv.setText(stringBuilder);
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Footer text follows mLoadMoreStatus. NO_LOAD_MORE hides the layout while keeping the
            // footer row itself.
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
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Replaces all data with the given page, as used for a refresh.
     */
    public void AddHeaderItem(List<ExamListInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing items.
     */
    public void AddFooterItem(List<ExamListInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds everything so the footer shows the new state. Callers pass PULLUP_LOAD_MORE,
     * LOADING_MORE or NO_LOAD_MORE.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Valid only for positions below mDatas.size(); the footer position has no item.
     */
    public ExamListInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size()+1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView examBestResultTv, examScoreTv, examTimeTv, examNumTv, examEndTv, examNameTv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            examBestResultTv = (TextView) itemView.findViewById(R.id.examBestResultTv);
            examScoreTv = (TextView) itemView.findViewById(R.id.examScoreTv);
            examTimeTv = (TextView) itemView.findViewById(R.id.examTimeTv);
            examNumTv = (TextView) itemView.findViewById(R.id.examNumTv);
            examEndTv = (TextView) itemView.findViewById(R.id.examEndTv);
            examNameTv = (TextView) itemView.findViewById(R.id.examNameTv);
        }
    }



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
}
