/*
 * Builds the exam pages for a view pager and collects the answers given on them. Each page view is
 * prebuilt and passed in, and instantiateItem fills it from the matching AnSwerInfo. Option pages
 * show a tag list, and a page without options shows a text input for a short answer. The select
 * listener records the current choice per position in the adapter's maps. The previous and next
 * buttons read those maps or the text input, replace the saved entry in the activity's
 * questionInfos list, move the pager, and on the last page ask the activity to submit.
 */
package exam;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.AnswerItem;
import com.sytanix.wujiang.bean.SaveQuestionInfo;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.widget.FlowLayout;
import com.sytanix.wujiang.widget.TagAdapter;
import com.sytanix.wujiang.widget.TagFlowLayout;

import exam.bean.AnSwerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 试题
 */
public class ExaminationSubmitAdapter extends PagerAdapter {
    /**
     * Owning activity; the click handler writes answers into its questionInfos list and drives its
     * setCurrentView and SumbitExam methods.
     */
    ExamContentActivity mContext;
    List<AnSwerInfo> dataItems;
    List<View> viewItems;

    /**
     * Per position, whether a single-choice or true/false page currently has a selection; a
     * missing key means the page was never touched, and both cases block moving forward.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private Map<Integer, String> mapMultiSelect=new HashMap<>();
    public ExaminationSubmitAdapter(ExamContentActivity context, List<View> viewItems, List<AnSwerInfo> dataItems) {
        mContext = context;
        this.viewItems = viewItems;
        this.dataItems = dataItems;
        // multiSelectMap is static, so building a new adapter discards every multi-select choice
        // kept by an earlier one.
        multiSelectMap = new HashMap<>();
    }

    /**
     * 删除
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are prebuilt and only detached here; instantiateItem adds the same View object
        // back later.
        container.removeView(viewItems.get(position));
    }

    @Override
    public int getCount() {
        return viewItems == null ? 0 : viewItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }


    /**
     * Position to the flags of the options chosen on a multi-select page, rebuilt from scratch on
     * every selection change.
     */
    static Map<Integer,List<String>> multiSelectMap;
    Map<Integer,String> panduanSelect=new HashMap<>();//每题各自的选择
    Map<Integer,String> singleSelect=new HashMap<>();
    /**
     * Short-answer text read from the page's input just before that answer is saved.
     */
    static String jiandaContent;
    View convertView;
    /**
     * Direction of the latest button click, shared by every listener and set in onClick before the
     * checks run.
     */
    boolean isNext=false;
    List<AnswerItem> answerItemList;
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh holder per call; the button listeners keep it so they read this page's own text
        // input.
        final ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater=LayoutInflater.from(mContext);
        convertView = viewItems.get(position);
        // Type codes as labelled below: "2" single choice, "3" multi-select, "1" true/false,
        // anything else a short answer.
        final String questionType=dataItems.get(position).getThemeType();

        holder.question = (TextView) convertView.findViewById(R.id.activity_prepare_test_question);
        holder.nextBtn = (Button) convertView.findViewById(R.id.nextBtn);
        holder.previousBtn = (Button)convertView.findViewById(R.id.previousBtn);
        holder.totalText = (TextView)convertView.findViewById(R.id.totalTv);
        holder.question = (TextView) convertView.findViewById(R.id.activity_prepare_test_question);
        holder.mFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
        holder.answer_content=(EditText)convertView.findViewById(R.id.answer_content);
        holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
        // Pages that carry options hide the text input; a page with null item info shows it
        // instead.
        if(dataItems.get(position).getItemInfo()!=null){
            holder.answer_content.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.GONE);
            answerItemList=dataItems.get(position).getItemInfo();
            // Counter text: position 0 of 10 questions gives "1/10", since position+1 is added as
            // integers before the string concatenation starts.
            holder.totalText.setText(position+1 + "/" + dataItems.size()+"");
            String[] answerItemArrs= new String[answerItemList.size()];
            for (int i = 0; i < answerItemList.size(); i++) {
                // Each tag reads as three spaces, the flag, a colon, two spaces and the option
                // title.
                answerItemArrs[i]="   "+answerItemList.get(i).getThemeItemFlag()+":  "+ answerItemList.get(i).getThemeItemTitle();
                Log.e("----------------------",answerItemList.get(i).getThemeItemTitle()+"       "+answerItemList.get(i).getThemeItemFlag()+"");
            }
            // Inside getView the parameter named position is the tag index and hides the page
            // position.
            holder.mFlowLayout.setAdapter(new TagAdapter<String>(answerItemArrs) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.exam_tv,
                            holder.mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });

        } else {
            holder.totalText.setText(position+1 + "/" + dataItems.size());
            holder.answer_content.setVisibility(View.VISIBLE);
            holder.tv_content.setVisibility(View.VISIBLE);
        }

        // Runs on every selection change and overwrites the stored answer; an empty selection
        // resets all three stores for this page, so moving forward is blocked again.
        holder.mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if(selectPosSet.size()>0){
                    if(questionType.equals("2")){
                        map.put(position,true);
                        // The single selected index picks the option, and that option's flag
                        // becomes the saved answer.
                        singleSelect.put(position,dataItems.get(position).getItemInfo().get(getSingleSelectIndex(selectPosSet)).getThemeItemFlag());
                    } else  if(questionType.equals("3")){//多选
                        //判断多选
                        List<String> stringList=new ArrayList<>();
                        Iterator iterator=selectPosSet.iterator();
                        while(iterator.hasNext()){
                            Integer in=(Integer)iterator.next();
                            // Flags are collected in the set's iteration order.
                            stringList.add(dataItems.get(position).getItemInfo().get(in).getThemeItemFlag());
                        }
                        multiSelectMap.put(position,stringList);
                    }   else if(questionType.equals("1")){//判断题
                        map.put(position,true);
                        panduanSelect.put(position,dataItems.get(position).getItemInfo().get(getSingleSelectIndex(selectPosSet)).getThemeItemFlag());
                        LogUtils.e("selectPosSet",panduanSelect.get(position)+"       "+selectPosSet+"     "+getSingleSelectIndex(selectPosSet));
                    }
                }else{
                    map.put(position,false);
                    panduanSelect.put(position,"");
                    singleSelect.put(position,"");
                    List<String> stringList=new ArrayList<>();
                    multiSelectMap.put(position,stringList);
                }
            }
        });

        // Sets the type prefix of the question text and limits the choice count, passing -1 for
        // multi-select where the other choice types pass 1.
        if(dataItems.get(position).getThemeType().equals("2")){
            holder.question.setText("[单选题]   "+dataItems.get(position).getThemeName());
            holder.mFlowLayout.setMaxSelectCount(1);
        } else if (dataItems.get(position).getThemeType().equals("3")){
            holder.mFlowLayout.setMaxSelectCount(-1);
            holder.question.setText("[多选题]   "+dataItems.get(position).getThemeName());
        } else if (dataItems.get(position).getThemeType().equals("1")){
            holder.mFlowLayout.setMaxSelectCount(1);
            holder.question.setText("[判断题]   "+dataItems.get(position).getThemeName());
        } else {
            holder.question.setText("[简答题]   "+dataItems.get(position).getThemeName());
        }

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ec4747"));
        SpannableStringBuilder bg = new SpannableStringBuilder(holder.question.getText().toString());
        // Characters 0 to 5 cover the bracketed prefix: "[单选题]" is five characters, so only the
        // tag turns red, and all four prefixes have that length.
        bg.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.question.setText(bg);

        // On the last page the next button reads as submit; its target, position + 1, equals
        // dataItems.size(), which onClick checks before prompting.
        if (position == viewItems.size() - 1) {
            holder.nextBtn.setText("交卷");
        }
        // On page 0 the previous target is -1, which onClick answers with a first-page toast.
        holder.previousBtn.setOnClickListener(new LinearOnClickListener(position - 1, false, position, holder));
        holder.nextBtn.setOnClickListener(new LinearOnClickListener(position + 1, true, position, holder));

        container.addView(viewItems.get(position));

        return viewItems.get(position);


    }

    /**
     * Returns the last index the iterator yields, or -1 for an empty set; with at most one
     * selection the set holds one index, so {2} gives 2.
     */
    private int getSingleSelectIndex(Set<Integer> integerSet) {
        Integer i = -1;
        for (Iterator it = integerSet.iterator(); it.hasNext();) {
            i = (Integer) it.next();
        }
        return i;

    }

    public class ViewHolder {
        TextView question;
        Button nextBtn;
        Button previousBtn;
        TextView totalText;
        EditText answer_content;
        TagFlowLayout mFlowLayout;
        TextView tv_content;
    }

    /**
     * Validates the answer of the page it belongs to, replaces that question's entry in the
     * activity list, then moves the pager to mPosition.
     */
    class LinearOnClickListener implements View.OnClickListener{
        private int mPosition;
        private int mCurrentPosition;
        private ViewHolder viewHolder;

        private boolean mIsNext;
        public LinearOnClickListener(int position, boolean isNext, int currentPosition, ViewHolder holder){
            mPosition = position;
            mCurrentPosition=currentPosition;
            viewHolder=holder;
            mIsNext = isNext;
        }
        @Override
        public void onClick(View v) {
            // Direction is worked out by comparing the target with the current page.
            if (mPosition == mCurrentPosition + 1) {
                isNext=true;
            } else
            if (mPosition == mCurrentPosition - 1) {
                isNext=false;
            }

            if (mPosition == -1) {
                Toast.makeText(mContext, "已经是第一页", Toast.LENGTH_SHORT).show();
            } else {
                //选择题
                if (dataItems.get(mCurrentPosition).getThemeType().equals("2")) {

                        // Only a forward move is refused, when the page has no entry or its entry
                        // is false; going back is never refused here.
                        if ((!map.containsKey(mCurrentPosition)&&isNext) || (map.get(mCurrentPosition) !=null&&!map.get(mCurrentPosition )&&isNext)) {
                            Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();

                            return;
                        }
                        // Earlier saved answers for this question are found by matching the saved
                        // title against the theme name.
                        for (int i = 0; i < mContext.questionInfos.size(); i++) {
                            if (mContext.questionInfos.get(i).getQuestionTitle().equals( dataItems.get(mCurrentPosition).getThemeName())){
                                mContext.questionInfos.remove(mContext.questionInfos.get(i));
                            }
                        }

                        // Going back only removes the saved answer; it is added again the next
                        // time the user moves forward from this page.
                        if(isNext) {//走下一题 添加当前试题信息
                            mContext.questionInfos.add(new SaveQuestionInfo(dataItems.get(mCurrentPosition).getThemeId(), dataItems.get(mCurrentPosition).getThemeType(), dataItems.get(mCurrentPosition).getThemeName(), singleSelect.get(mCurrentPosition), ""));
                        }

                        mContext.setCurrentView(mPosition);
                } else //多选
                        if (dataItems.get(mCurrentPosition).getThemeType().equals("3")) {
                        // The multi-select check ignores direction, so going back from an
                        // unanswered multi-select page is also refused.
                        if (multiSelectMap.get(mCurrentPosition)==null||multiSelectMap.get(mCurrentPosition).size() == 0) {
                            Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        StringBuilder strb=new StringBuilder();
                        // Flags are joined without a separator; if the chosen options carry flags
                        // A and C and come in that order, the saved answer is "AC".
                        for (String str:multiSelectMap.get(mCurrentPosition)
                                ) {
                            strb.append(str);
                        }
                        SaveQuestionInfo saveQuestionInfo1=new SaveQuestionInfo(dataItems.get(mCurrentPosition).getThemeId(), dataItems.get(mCurrentPosition).getThemeType(), dataItems.get(mCurrentPosition).getThemeName(),strb.toString(), "");
                        //先移除同一题已保存的答案
                        for (SaveQuestionInfo saveQuestionInfo:mContext.questionInfos
                             ) {
                            // The break ends the loop right after the removal, because an enhanced
                            // for loop that keeps going over a list it has just changed throws
                            // ConcurrentModificationException.
                            if(saveQuestionInfo.getQuestionTitle().equals(saveQuestionInfo1.getQuestionTitle())){
                                mContext.questionInfos.remove(saveQuestionInfo);
                                break;
                            }
                        }
                          mContext.questionInfos.add(saveQuestionInfo1);
                       mContext.setCurrentView(mPosition);
                   } else //判断题
                               if(dataItems.get(mCurrentPosition).getThemeType().equals("1")){
                    if ((!map.containsKey(mCurrentPosition)&&isNext)|| (map.get(mCurrentPosition ) !=null&&!map.get(mCurrentPosition )&&isNext)) {
                                   Toast.makeText(mContext, "请选择选项", Toast.LENGTH_SHORT).show();
                                   return;
                               }
                               for (int i = 0; i < mContext.questionInfos.size(); i++) {
                                   if (mContext.questionInfos.get(i).getQuestionTitle().equals( dataItems.get(mCurrentPosition).getThemeName())){
                                       mContext.questionInfos.remove(mContext.questionInfos.get(i));
                                   }
                               }
                               if(isNext) {//走下一题
                            mContext.questionInfos.add(new SaveQuestionInfo(dataItems.get(mCurrentPosition).getThemeId(), dataItems.get(mCurrentPosition).getThemeType(), dataItems.get(mCurrentPosition).getThemeName(), panduanSelect.get(mCurrentPosition), ""));
                        }
                               mContext.setCurrentView(mPosition);
                   } else {
                               // An empty answer blocks only a forward move; when going back the
                               // text is still saved, even if empty.
                               if (TextUtils.isEmpty(viewHolder.answer_content.getText().toString())&&isNext) {
                        Toast.makeText(mContext, "请填写答案", Toast.LENGTH_SHORT).show();
                        return;
                               }
                               for (int i = 0; i < mContext.questionInfos.size(); i++) {
                                   if (mContext.questionInfos.get(i).getQuestionTitle().equals( dataItems.get(mCurrentPosition).getThemeName())){
                                       mContext.questionInfos.remove(mContext.questionInfos.get(i));
                                   }
                               }
                               // The text is saved under the answer-content field of
                               // SaveQuestionInfo, leaving the option answer empty.
                               jiandaContent = viewHolder.answer_content.getText().toString();
                    mContext.questionInfos.add(new SaveQuestionInfo(dataItems.get(mCurrentPosition).getThemeId(), dataItems.get(mCurrentPosition).getThemeType(), dataItems.get(mCurrentPosition).getThemeName(), "", jiandaContent));
                    mContext.setCurrentView(mPosition);
               }
                        //交卷提醒
                if(mPosition==dataItems.size()){
                    // Runs after the pager move; with 10 questions, the next button on page 9
                    // targets 10 and brings up the submit confirmation.
                    mContext.SumbitExam("交卷提醒","是否确认提交考试",2);
                }
                }

        }
    }

}
