/*
 * Loads a single message from the server by its id and fills four text views with its title, a
 * sender-or-recipient line, its send time and its body. onCreate runs initView first, which reads
 * the id and send type from the launching intent and binds the views, and only then calls
 * getMessageDetail, whose asynchronous callback writes into those views. A reply whose Type is
 * "401" opens the logged-out dialog instead of showing data, and a failed request shows the
 * response detail as a toast.
 */
package com.sytanix.wujiang.activityforme;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.event.MailDetailBean;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MailDetailActivity extends BaseActivity {

    RelativeLayout backRat;
    MailDetailBean mailDetailBean;
    String MessageId;
    private TextView mail_adname;
    private TextView mail_content;
    private TextView mail_date;
    private TextView mail_title;

    /**
     * Read from the intent extra "SendType"; the value "0" makes the callback label the name as
     * sender, and any other value labels it as recipient.
     */
    String SendType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);
        initView();
        // Must come after initView: MessageId is only set there, and the callback needs the text
        // views already bound.
        getMessageDetail(MessageId);
    }

    public void initView() {

        MessageId = getIntent().getStringExtra("MessageId");
        SendType = getIntent().getStringExtra("SendType");

        backRat = (RelativeLayout) findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mail_title = (TextView) findViewById(R.id.mail_title);
        mail_adname = (TextView) findViewById(R.id.mail_adname);
        mail_date = (TextView) findViewById(R.id.mail_date);
        mail_content = (TextView) findViewById(R.id.mail_content);

    }



    public void getMessageDetail(final String MessageId) {
        String url = "https://www.citylearning.example/WebApi/mobile/GetMessage?";
        Map<String, String> headsMap = new HashMap<>();
        // The session sign from the User singleton goes in the ASPXAUTH header; concatenating with
        // an empty string turns a null sign into the text "null" instead of throwing.
        headsMap.put("ASPXAUTH",""+User.getInstance().getSign());

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("MessageId",MessageId);
        OkHttpUtil.Builder().setCacheType(2).build(MailDetailActivity.this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(headsMap).addParams(bodyMap).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        JSONObject jsonObject= new JSONObject(result);
                        String type = jsonObject.optString("Type");

                        if("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(MailDetailActivity.this);
                        }else{
                            // Any Type other than "401" is read as a reply carrying a Data object,
                            // which JsonUitl maps onto MailDetailBean before the views are filled.
                            JSONObject object = jsonObject.getJSONObject("Data");
                            mailDetailBean = JsonUitl.stringToObject(
                                    object.toString(),
                                    MailDetailBean.class);

                            mail_title.setText(mailDetailBean.getMessageTitle());
                            // Only the name field that matches the message's direction is shown:
                            // FromUserName when SendType is "0", otherwise ToUserName.
                            if (SendType.equals("0")) {
                                mail_adname.setText("发件人：" + mailDetailBean.getFromUserName());
                            }else {
                                mail_adname.setText("收件人：" + mailDetailBean.getToUserName());
                            }
                            mail_date.setText("发件时间：" + mailDetailBean.getSendTime());
                            mail_content.setText(mailDetailBean.getMessageContent());
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast(info.getRetDetail());
                    }
                });
    }
}
