/*
 * Shows one book's title, author and body text. onCreate reads the book bean and the isFromSD flag
 * that startActivity put in the intent, binds the views, and then loadDatas picks a source for the
 * body. It reads the cache file that CacheManager gives for the book's _id, or it posts that id to
 * the server with the user's sign in the ASPXAUTH header. A successful response fills in the
 * author and body and writes the body to that same cache file, so the next open of this book can
 * be served from disk.
 */
package book.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import book.bean.Recommend;
import book.manager.CacheManager;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 阅读图书：正文来自服务器，读过的书缓存在本地
 */
public class ReadActivity extends BaseActivity {
    /**
     * Intent extra keys. startActivity writes these and onCreate reads them back, so the two must
     * stay identical.
     */
    public static final String INTENT_BEAN = "recommendBooksBean";
    public static final String INTENT_SD = "isFromSD";

    RelativeLayout backRat;
    TextView read_title;
    TextView read_author;
    TextView read_content;
    Recommend.RecommendBooks book;

    /**
     * Launch helper. onCreate reads the bean back with getSerializableExtra and casts it, so the
     * bean has to travel as a Serializable extra.
     */
    public static void startActivity(Context context, Recommend.RecommendBooks recommendBooks, boolean isFromSD) {
        context.startActivity(new Intent(context, ReadActivity.class)
                .putExtra(INTENT_BEAN, recommendBooks)
                .putExtra(INTENT_SD, isFromSD));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        MyApplication.activityList.add(this);
        // The bean extra is a precondition, because the next line writes to it straight away.
        book = (Recommend.RecommendBooks) getIntent().getSerializableExtra(INTENT_BEAN);
        // Defaults to false when the launcher did not pass the flag.
        book.isFromSD = getIntent().getBooleanExtra(INTENT_SD, false);
        initViews();
        initListener();
        loadDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        read_title = (TextView) findViewById(R.id.read_title);
        read_author = (TextView) findViewById(R.id.read_author);
        read_content = (TextView) findViewById(R.id.read_content);
        read_title.setText(book.title);
        // A null author shows an empty line. loadDatas also treats a null author as a reason to go
        // to the server even when a cache file exists.
        read_author.setText(book.author == null ? "" : "作者: " + book.author);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadDatas() {
        File file = CacheManager.getInstance().getBookFile(book._id);
        // A cache hit needs both the file and a non-null author on the bean. The file holds only
        // the body, so the author must come from the bean. For example, a file plus author "X"
        // reads from disk and returns; a file with a null author still makes the request.
        if (file.exists() && book.author != null) {
            try {
                read_content.setText(readFile(file));
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        getBookContent(book._id);
    }

    /**
     * 图书正文
     * 请求地址:/WebApi/mobile/GetBookContent
     */
    public void getBookContent(final String id) {
        // The request carries the user's sign as a header and the book id as the only parameter.
        String url = "https://www.learning-portal.example/WebApi/mobile/GetBookContent?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("Id", id);
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(head).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("getBookContent", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // Type "401" opens the logout dialog and "1" means success. Any other Type
                        // shows the server's Message and changes nothing on screen.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(ReadActivity.this);
                        } else if ("1".equals(type)) {
                            String content = jsonObject.getJSONObject("Data").optString("Content");
                            // On the network path the author line is filled from the response's
                            // Data, replacing whatever initViews showed.
                            read_author.setText("作者: " + jsonObject.getJSONObject("Data").optString("Author"));
                            read_content.setText(content);
                            // The text is put on screen before the write, so a failing write does
                            // not keep the content from showing. It also goes under the id passed
                            // in, which is the same key loadDatas looks up.
                            writeFile(CacheManager.getInstance().getBookFile(id), content);
                        } else {
                            showToast(jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // The failure detail text is shown to the user as is.
                        showToast(info.getRetDetail());
                    }
                });
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks and decodes it as UTF-8, the same
     * encoding writeFile uses. The finally block closes the stream even when a read throws.
     */
    private String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private void writeFile(File file, String content) throws IOException {
        // Creates the cache directory on first use; an existing directory is fine.
        // FileOutputStream then replaces any earlier content of the file.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
