/*
 * Compose screen for sending a message to another user. Typing in the recipient field clears the
 * chosen recipient id and, for non-empty text, queries GetUserByName and shows the matches in a
 * list. Tapping a match fills in the name and sets ToUser to that user's id. sendMail requires a
 * picked recipient, a title and content before addUserMessage posts the message, and a success
 * response closes the screen.
 */
package com.sytanix.wujiang.activityforme;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.MailAddresseeAdapter;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.UserByNameBean;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteMailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_cancel;
    private TextView tv_commit;
    private EditText Et_addressee;
    private EditText Et_title;
    private EditText Et_content;
    private ImageView email_cancel_Iv;
    private ListView UserByName_lv;
    private List<UserByNameBean> userByNameBeanList;
    MailAddresseeAdapter mailAddresseeAdapter;
    /**
     * Id of the recipient picked from the match list; 0 means none picked. Every edit of the
     * recipient field resets it.
     */
    private   int ToUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_mail);
        initView();

    }

    public void initView(){

        tv_cancel =(TextView)findViewById(R.id.tv_cancel);
        tv_commit =(TextView)findViewById(R.id.tv_commit);
        Et_addressee =(EditText)findViewById(R.id.Et_addressee);
        Et_title =(EditText)findViewById(R.id.Et_title);
        Et_content =(EditText)findViewById(R.id.Et_content);
        email_cancel_Iv =(ImageView)findViewById(R.id.email_cancel_Iv);
        UserByName_lv = (ListView)findViewById(R.id.UserByName_lv);

        tv_cancel.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        email_cancel_Iv.setOnClickListener(this);
        Et_addressee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit cancels an earlier pick, so a name typed by hand never sets a recipient
                // id.
                ToUser = 0;
                if (!TextUtils.isEmpty(charSequence.toString())){
                    email_cancel_Iv.setVisibility(View.VISIBLE);
                    // Issues one lookup request per text change, each of which replaces the match
                    // list when it returns.
                    getUserByName(Et_addressee.getText().toString());
                    UserByName_lv.setVisibility(View.VISIBLE);
                }else {
                    email_cancel_Iv.setVisibility(View.INVISIBLE);
                    UserByName_lv.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        UserByName_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // setText fires onTextChanged, which zeroes ToUser, starts another lookup and
                // shows the list. ToUser and the list visibility must therefore be set after this
                // line, or the pick is lost.
                Et_addressee.setText(userByNameBeanList.get(i).getUserName());
                ToUser = userByNameBeanList.get(i).getUserId();
                UserByName_lv.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_commit:///发送邮件
                sendMail();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.email_cancel_Iv:
                UserByName_lv.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged with empty text, which hides the clear
                // icon and resets ToUser to 0.
                Et_addressee.setText("");
                break;
        }
    }
    /**
     *发邮件
     */
    public void sendMail(){
        // ToUser == 0 also rejects a recipient name that was typed but not picked from the list.
        if ("".equals(Et_addressee.getText().toString()) || ToUser == 0){
            ToastUtil.showToast("请添加收件人");
        }else if ("".equals(Et_title.getText().toString())){
            ToastUtil.showToast("请添加主题");

        }else if ("".equals(Et_content.getText().toString())){
            ToastUtil.showToast("请添加内容");
        }else
        {
            addUserMessage(ToUser,Et_content.getText().toString(),Et_title.getText().toString());
        }

    }
    /**
     * Looks up users matching the typed name, sending the user's sign in the ASPXAUTH header.
     * Unless Type is "401", it replaces userByNameBeanList and builds a new adapter from it, so
     * the item-click handler's index into that list lines up with the rows shown. A 401 response
     * and network failures are both ignored here.
     */
    public void getUserByName(String UserName){
        String url = "https://www.study-center.example/WebApi/mobile/GetUserByName?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("UserName",UserName);
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {

                                String result = info.getRetDetail();
                                LogUtils.e("getArticleInfoList", result);
                                JSONObject jsonObject = new JSONObject(result);
                                String Type = jsonObject.optString("Type");
                                if (!"401".equals(Type)){
                                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                    userByNameBeanList = JsonUitl.stringToList(jsonArray.toString(), UserByNameBean.class);
                                    mailAddresseeAdapter =new MailAddresseeAdapter(userByNameBeanList,WriteMailActivity.this);
                                    UserByName_lv.setAdapter(mailAddresseeAdapter);
                                    mailAddresseeAdapter.notifyDataSetChanged();


                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                            }
                        }
                );


    }




    /**
     * Posts the message with the recipient id, title and content, authenticated through the
     * ASPXAUTH header. The response is parsed into HttpResult: Type 401 opens the logout dialog,
     * Type 1 shows the server message and closes the screen, and any other type only shows the
     * message. Network failures show the raw failure detail.
     */
    public void addUserMessage(int ToUser ,String MessageContent,String MessageTitle){

        String url = "https://www.study-center.example/WebApi/mobile/AddUserMessage?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("ToUser", ""+ToUser);
        stringMap.put("MessageContent" ,MessageContent);
        stringMap.put("MessageTitle" ,MessageTitle);
        Map<String,String>  map =new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                        .addParams(stringMap)
                        .addHeads(map)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        String result =info.getRetDetail();
                        HttpResult httpResult =JsonUitl.stringToObject(result,HttpResult.class);
                        if (401==httpResult.getType()){
                            DialogShowUtils.showLoginOutDialog(WriteMailActivity.this);
                        }else if (httpResult.getType() ==1){
                            ToastUtil.showToast(httpResult.getMessage());

                            finish();
                        }
                        else {
                            ToastUtil.showToast(httpResult.getMessage());

                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                        String  result = info.getRetDetail();
                        showToast(result);

                    }
                });

    }
}
