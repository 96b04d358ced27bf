/*
 * Collects nested listener interfaces for delivering channel lists, item lists, selected details,
 * tree node clicks, video completion and user info to whoever implements them.
 */
package com.sytanix.wujiang;

import com.sytanix.wujiang.bean.ArticleInfo;
import com.sytanix.wujiang.bean.CourseChannelBean;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.InformaticaChannelBean;
import com.sytanix.wujiang.bean.ProductionBean;
import com.sytanix.wujiang.bean.ProductionChannelBean;
import com.sytanix.wujiang.bean.UserInfoBean;
import com.sytanix.wujiang.treeview.TreeNode;

import java.util.List;

public interface ChnnelCallBack {

	public interface TreeViewCallBack{
		public void onChannelClick(TreeNode bean);
	}
	
	public interface CourseCallBack{
		public void responseCourseChannelList( List<CourseChannelBean> beans );
		
		public void onCourseDetail(CourseInfo courseInfo);
		
		public void responseCourseInfoList(  List<CourseInfo> beans );
	}
	
	/**
	 * Declared without public, but a member interface of an interface is implicitly public and
	 * static like the others.
	 */
	interface InformationCallBack{
		public void responseInformationChannelList( List<InformaticaChannelBean> beans );
		
		public void responseInformationList(  List<ArticleInfo> beans );
	}
	
	interface ProductionCallBack{
		public void responseProductionChannelList( List<ProductionChannelBean> beans );
		
		public void responseProductionInfoList(  List<ProductionBean> beans );
		
		public void onProductionDetail( ProductionBean productionBean );
	}
	
	/**
	 * A listener with one method and no arguments.
	 */
	public interface VideoCompelteInterface {
		
		public void VideoCompelteListener();
		
	}
	
	
	/**
	 * Its method has the same signature as onCourseDetail in CourseCallBack, so a class
	 * implementing both interfaces provides one method that serves both.
	 */
	public interface CourseDetailCallBack{
		public void onCourseDetail(CourseInfo courseInfo);
	}
	
	public interface UserInfoInterface {
		public void responseUserInfo(UserInfoBean mUserInfoBean);
	}
}
