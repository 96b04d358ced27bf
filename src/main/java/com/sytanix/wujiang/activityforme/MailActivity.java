/*
 * Shows the user's inbox and outbox as one switchable list, with pull-to-refresh and a button that
 * opens WriteMailActivity. Every onResume fetches both boxes through getUserMessage, with message
 * types "0" and "1". Each reply replaces its own list and tab count, then the adapter is refilled
 * from whichever list TypeId currently selects. The tab listeners switch TypeId, the highlight
 * colours and the adapter contents without a new request, while pull-to-refresh refetches only the
 * selected box. After each change setNoEmptyData chooses between the list and an empty-state
 * image.
 */
package com.sytanix.wujiang.activityforme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.MailAdapter;
import com.sytanix.wujiang.bean.MailBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ProgressDlgUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailActivity extends BaseActivity
{
    ImageView backRat;
    TextView mail_edit;
    TextView mailtv_Inbox;
    TextView mailtv_Outbox;
    SwipeRefreshLayout mailsSrLat;
    RecyclerView mailsRv;

    int currentPage = 1;

    MailAdapter mailAdapter;
    ProgressDialog progressDialog;

    /**
     * Selected box, "0" for inbox and "1" for outbox; after any reply it decides which list the
     * adapter shows.
     */
    String TypeId = "0";

    private ImageView noDataIv;

    /**
     * Latest rows for each box, kept so switching tabs can show them without another request.
     */
    List<MailBean> mailBeanListInfosIn = new ArrayList<>();
    List<MailBean> mailBeanListInfosOut = new ArrayList<>();

    public String getTypeId()
    {
        return TypeId;
    }

    public void setTypeId(String typeId)
    {
        TypeId = typeId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        // Paired with the remove in onDestroy, so the shared list holds this screen only while it
        // exists.
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading here also refreshes both boxes and counts when the user comes back from
        // WriteMailActivity.
        loadDatas();
    }

    public void loadDatas()
    {
        // The two requests run concurrently and may reply in either order; each reply writes only
        // its own list and tab label, so both boxes end up current whichever arrives last.
        getUserMessage("0");
        getUserMessage("1");
    }

    public void initListener()
    {
        initPullRefresh();
        backRat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mailtv_Inbox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The selected tab is drawn white on the primary colour and the other tab the
                // reverse.
                mailtv_Inbox.setTextColor(getResources().getColor(R.color.white));
                mailtv_Inbox.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mailtv_Outbox.setTextColor(getResources().getColor(R.color.colorPrimary));
                mailtv_Outbox.setBackgroundColor(getResources().getColor(R.color.white));
                setTypeId("0");
                // Shows the cached inbox rows from the last reply; nothing is fetched on a tab
                // switch.
                mailAdapter.AddHeaderItem(mailBeanListInfosIn);
                setNoEmptyData(mailAdapter);
                mailAdapter.setSendType("0");
            }
        });
        mailtv_Outbox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setTypeId("1");
                mailtv_Outbox.setTextColor(getResources().getColor(R.color.white));
                mailtv_Outbox.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mailtv_Inbox.setTextColor(getResources().getColor(R.color.colorPrimary));
                mailtv_Inbox.setBackgroundColor(getResources().getColor(R.color.white));
                setTypeId("1");
                mailAdapter.AddHeaderItem(mailBeanListInfosOut);
                setNoEmptyData(mailAdapter);
                mailAdapter.setSendType("1");
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Clears the application-wide exam filter every time this screen starts.
        MyApplication.getInstance().setExamSelectFilterEntity(null);
    }

    public void initViews()
    {
        // The dialog shows at once and is dismissed by the first reply to arrive, success or
        // failure.
        progressDialog = ProgressDlgUtil.showPD(MailActivity.this, "   正在获取......");
        backRat = (ImageView) findViewById(R.id.mail_back);
        mail_edit = (TextView) findViewById(R.id.mail_edit);
        mailtv_Inbox = (TextView) findViewById(R.id.mailtv_Inbox);
        mailtv_Outbox = (TextView) findViewById(R.id.mailtv_Outbox);
        mailsSrLat = (SwipeRefreshLayout) findViewById(R.id.mailsSrLat);
        mailsRv = (RecyclerView) findViewById(R.id.mailsRv);

        mailsSrLat.setColorSchemeColors(Color.RED);
        mailsRv.setItemAnimator(new DefaultItemAnimator());
        mailsRv.setLayoutManager(new LinearLayoutManager(this));

        mailAdapter = new MailAdapter(this);
        // Starts on the inbox, matching the initial TypeId "0".
        mailAdapter.setSendType("0");
        mailsRv.setAdapter(mailAdapter);
        mailAdapter.changeMoreStatus(MailAdapter.NO_LOAD_MORE);

        // The spinner starts on for the first load from onResume; every reply path turns it off.
        mailsSrLat.setRefreshing(true);

        noDataIv = (ImageView) findViewById(R.id.mail_noDataIv);

        mail_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MailActivity.this, WriteMailActivity.class);
                startActivity(intent);
            }
        });


    }

    public void initPullRefresh()
    {
        mailsSrLat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The reload runs 500 ms later through a Handler on the main thread and fetches
                // only the box TypeId selects.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        currentPage = 1;
                        getUserMessage(TypeId);
                    }
                }, 500L);
            }
        });
    }


    private void initLoadMoreListener()
    {
        mailsRv.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mailAdapter.getItemCount())
                {
                    if (!mailsSrLat.isRefreshing())
                    {
                        mailAdapter.changeMoreStatus(MailAdapter.PULLUP_LOAD_MORE);
                        currentPage++;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    public void getUserMessage(final String
                                       MessageType)
    {
        String url = "https://www.elearning.example/WebApi/mobile/GetUserMessage?";
        final Map<String, String> map = new HashMap<>();
        // Same ASPXAUTH header scheme as the other requests; a null sign becomes the text "null".
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        final Map<String, String> stringMap = new HashMap<>();
        // MessageType selects the box on the server side and also tells the callback which local
        // list to replace.
        stringMap.put("MessageType", MessageType);

        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(MailActivity.this)
                .doPostAsync
                        (
                                HttpInfo.Builder()
                                        .setUrl(url)
                                        .addHeads(map)
                                        .addParams(stringMap)
                                        .build(),
                                new Callback()
                                {
                                    @Override
                                    public void onSuccess(HttpInfo info) throws Exception
                                    {
                                        // Null-checked because both concurrent replies reach this
                                        // dismiss.
                                        if (progressDialog != null)
                                        {
                                            progressDialog.dismiss();
                                        }
                                        String result = info.getRetDetail();
                                        LogUtils.e("getArticleInfoList", result);
                                        // Type is read with optString, so a missing field gives an
                                        // empty string and falls into the data branch, where
                                        // getJSONObject throws if Data or List is absent.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String type = jsonObject.optString("Type");
                                        // "401" only stops the spinner and shows the logout
                                        // dialog; both lists keep their previous rows.
                                        if ("401".equals(type))
                                        {
                                            mailsSrLat.setRefreshing(false);
                                            DialogShowUtils.showLoginOutDialog(MailActivity.this);
                                        } else
                                        {
                                            JSONObject dataObject = jsonObject.getJSONObject("Data");
                                            JSONArray array = dataObject.getJSONArray("List");
                                            // The tab label's count comes from this parse, e.g.
                                            // three rows give "收件箱(3)".
                                            List<MailBean> mailBeanList = JsonUitl.stringToList(array.toString(), MailBean.class);

                                            mailsSrLat.setRefreshing(false);
                                            // Any MessageType other than "0" is stored as the
                                            // outbox.
                                            if (MessageType.equals("0"))
                                            {
                                                mailBeanListInfosIn.clear();
                                                mailBeanListInfosIn = JsonUitl.stringToList(array.toString(), MailBean.class);
                                                mailtv_Inbox.setText("收件箱(" + mailBeanList.size() + ")");
                                            } else
                                            {
                                                mailBeanListInfosOut.clear();
                                                mailBeanListInfosOut = JsonUitl.stringToList(array.toString(), MailBean.class);
                                                mailtv_Outbox.setText("发件箱(" + mailBeanList.size() + ")");
                                            }

                                            // The adapter follows the selected tab, not the box
                                            // that just replied, so an outbox reply while the
                                            // inbox tab is open redraws the inbox rows.
                                            if (TypeId.equals("0"))
                                            {
                                                mailAdapter.AddHeaderItem(mailBeanListInfosIn);
                                                mailAdapter.setSendType("0");
                                                setNoEmptyData(mailAdapter);
                                            } else
                                            {
                                                mailAdapter.AddHeaderItem(mailBeanListInfosOut);
                                                // setSendType is set again on every reply so it
                                                // matches the rows now in the adapter.
                                                mailAdapter.setSendType("1");
                                                setNoEmptyData(mailAdapter);
                                            }
                                            mailAdapter.notifyDataSetChanged();
                                        }
                                    }


                                    @Override
                                    public void onFailure(HttpInfo info) throws IOException
                                    {
                                        if (progressDialog != null)
                                        {
                                            progressDialog.dismiss();
                                        }
                                        // On failure both lists keep their previous rows; only the
                                        // spinner, a toast with the error detail and the
                                        // empty-state check run.
                                        mailsSrLat.setRefreshing(false);
                                        showToast(info.getRetDetail());
                                        setNoEmptyData(mailAdapter);
                                    }
                                }
                        );
    }

    /**
     * Called after every tab switch and every reply so the empty image tracks the adapter's
     * current rows.
     */
    public void setNoEmptyData(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter)
    {
        // One is subtracted from the item count, so only a count of exactly 1 shows noDataIv; a
        // count of 0, or 2 and above, keeps the list visible.
        if (adapter.getItemCount() - 1 == 0)
        {
            noDataIv.setVisibility(View.VISIBLE);
            mailsRv.setVisibility(View.GONE);
        } else
        {
            noDataIv.setVisibility(View.GONE);
            mailsRv.setVisibility(View.VISIBLE);
        }
    }
}
