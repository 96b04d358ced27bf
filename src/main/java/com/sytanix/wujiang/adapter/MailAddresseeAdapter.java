/*
 * Supplies rows of users to a list-style AdapterView, each with an avatar loaded through Glide and
 * a label built from the account and name. getCount treats a null list as empty, getItem reads the
 * list by position, and getView builds a fresh row on every call.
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
import com.sytanix.wujiang.bean.UserByNameBean;

import java.util.List;

public class MailAddresseeAdapter extends BaseAdapter
{
    private List<UserByNameBean> getUserByNameBeenList;
    private LayoutInflater inflater;
    Context mContext;

    public MailAddresseeAdapter(){}
    public MailAddresseeAdapter(List<UserByNameBean> getUserByNameBeenList, Context context)
    {
        mContext = context;
        this.getUserByNameBeenList = getUserByNameBeenList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list gives 0 rows rather than failing.
        return getUserByNameBeenList == null ? 0 : getUserByNameBeenList.size();
    }

    @Override
    public UserByNameBean getItem(int position)
    {
        return getUserByNameBeenList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.item_getuserbyname, null);

        UserByNameBean userByNameBean = getItem(position);

        ImageView mail_userhead = (ImageView) view.findViewById(R.id.mail_userhead);
        TextView mail_username = (TextView) view.findViewById(R.id.mail_username);
        // The same default avatar appears while the image loads and if loading fails.
        Glide.with(mContext).load(userByNameBean.getImg()).error(R.mipmap.comment_male).placeholder(R.mipmap.comment_male).into(mail_userhead);
        // The label is the account followed by the user name in parentheses, after a fixed prefix.
        mail_username.setText(userByNameBean.getAcount()+"(姓名："+userByNameBean.getUserName()+")");

        return view;
    }
}
