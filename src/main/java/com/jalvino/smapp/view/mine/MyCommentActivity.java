/*
 * Shows the signed-in user's own comments in a swipe-to-delete list and removes them through a
 * server call. onCreate builds the views and swipe menu in initView, then loadData posts a list
 * request carrying the stored access token and fills the comments list that the adapter reads.
 * Swiping a row and tapping its menu item calls deleteComment, which posts that comment's id and,
 * when the reply's error code is "1", drops the entity from the same list and refreshes. Both
 * requests run asynchronously through LiteHttpUtils. Their replies either update the list or
 * switch between the list and the empty placeholder, and failures show a toast.
 */
package com.jalvino.smapp.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.CommentListRequest;
import com.jalvino.smapp.bean.request.DeleteCommentRsquest;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.bean.response.CommentListResponse;
import com.jalvino.smapp.bean.response.CommentsEntity;
import com.jalvino.smapp.bean.response.LoginAccountInfo;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.DisplayImageOptionManager;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.DisplayUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.SharedPreferencesUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.widget.swipemenulistview.SwipeMenu;
import com.jalvino.smapp.widget.swipemenulistview.SwipeMenuCreator;
import com.jalvino.smapp.widget.swipemenulistview.SwipeMenuItem;
import com.jalvino.smapp.widget.swipemenulistview.SwipeMenuListView;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;//上下文对象
    private SwipeMenuListView smListview;
    private ImageView mBackIv;//返回上一级按钮
    private TextView mTitle;//标题栏
    private TextView mRightTv;//标题栏
    private AppAdapter adapter;
    private String mCommentListUrl;
    private String mDeleteUrl;
    /**
     * Backing list shared by the adapter, loadData and deleteComment. It is created once in
     * initView and afterwards only cleared, refilled or shrunk, never replaced, so the adapter
     * always reads the current contents.
     */
    private List<CommentsEntity> comments;

    private LinearLayout mNothingRl;
    /**
     * Read once in initView. Every row shows this account's nickName and thirdImg, not per-comment
     * author data, so it must be set before the first row is drawn.
     */
    private LoginAccountInfo info;
    private DialogUtil mDialogUtil;
    /**
     * Sent in the body of both the list request and the delete request.
     */
    private String accessToken;
    /**
     * Pixel width of the delete item: 70 dp passed through dip2px, e.g. about 210 px on a display
     * with density 3.
     */
    private int menuWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();
        // Runs after initView because it uses mDialogUtil, accessToken and the adapter that
        // initView creates.
        loadData();
    }

    private void initView() {
        mContext = this;
        mCommentListUrl = APICommons.URL_MY_COMMENT;
        mDeleteUrl = APICommons.URL_DELETE_COMMENT;
        menuWidth = DisplayUtil.dip2px(mContext, 70);
        mDialogUtil = new DialogUtil(mContext);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(this);
        mTitle.setText(R.string.my_comment);
        mRightTv = (TextView) findViewById(R.id.tv_right);
        comments = new ArrayList<>();
        adapter = new AppAdapter();
        smListview = (SwipeMenuListView) findViewById(R.id.sm_listview);
        mNothingRl = (LinearLayout) findViewById(R.id.rl_nothing);
        // Every row gets the same single delete item, so the click listener below can ignore the
        // item index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(R.color.delete_bg);
                deleteItem.setWidth(menuWidth);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        smListview.setMenuCreator(creator);
        smListview.setSwipeDirection(1);
        // The list starts empty, so getView is not called until loadData fills comments; by then
        // info has been read at the end of initView.
        smListview.setAdapter(adapter);

        smListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swiped row's position is passed on; deleteComment resolves it to an entity
                // straight away.
                deleteComment(position);
                return false;
            }
        });
        info = SharedPreferencesUtil.getUserInfo();
        accessToken = EncryptionManager.getAccessToken(mContext);
    }

    /**
     * 删除评论
     *
     */
    private void deleteComment(final int position) {
        // The entity is read now and is what the reply removes, wherever it then stands.
        final CommentsEntity entity = comments.get(position);
        // Declared as an empty anonymous subclass so that the BaseResponseBean type argument is
        // recorded on the request's class.
        JsonAbsRequest request = new JsonAbsRequest<BaseResponseBean>(mDeleteUrl) {

        };
        request.setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                        super.onSuccess(baseResponseBean, response);
                        LogUtil.i("删除评论", baseResponseBean.toString());
                        // An error code of "1" counts as success; any other code shows the
                        // server's message and leaves the list untouched.
                        if (baseResponseBean.getErrorCode().equals("1")) {
                            comments.remove(entity);
                            adapter.notifyDataSetChanged();
                            // When the last comment is removed, the list is hidden and the
                            // placeholder is shown, the same state loadData sets for an empty
                            // result.
                            if (comments.size() == 0) {
                                mNothingRl.setVisibility(View.VISIBLE);
                                smListview.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showShortToast(mContext, baseResponseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                        super.onFailure(e, response);
                        ToastUtil.showShortToast(MyCommentActivity.this, R.string.network_unusable);
                    }
                });
        // The comment id is turned into a string by concatenating it with an empty string.
        DeleteCommentRsquest.Param param = new DeleteCommentRsquest.Param(entity.getCommentId() + "");
        request.setHttpBody(new JsonBody(new DeleteCommentRsquest(accessToken,param)));
        // Asynchronous: the row stays in the list until a successful reply removes it.
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    /**
     * 加载我的评论信息
     */
    private void loadData() {
        // The dialog stays up until a reply or failure arrives; each branch of both callbacks
        // dismisses it.
        mDialogUtil.show();
        CommentListRequest bean = new CommentListRequest(accessToken, "0");
        JsonAbsRequest request=new JsonAbsRequest<CommentListResponse>(mCommentListUrl, bean) {
        };
        request.setHttpListener(new HttpListener<CommentListResponse>() {
                    @Override
                    public void onSuccess(CommentListResponse commentListResponse, Response<CommentListResponse> response) {
                        super.onSuccess(commentListResponse, response);
                        LogUtil.i("评论列表", commentListResponse.toString());
                        if (commentListResponse.getErrorCode().equals("1")) {
                            mDialogUtil.dismiss();
                            // A null result and an empty comment list are handled alike: the
                            // placeholder is shown and the list is hidden.
                            if (commentListResponse.getResult() != null && commentListResponse.getResult().getComments().size() > 0) {
                                mNothingRl.setVisibility(View.INVISIBLE);
                                smListview.setVisibility(View.VISIBLE);
                                // Cleared before adding, so a repeated load replaces the rows
                                // instead of appending duplicates.
                                comments.clear();
                                comments.addAll(commentListResponse.getResult().getComments());
                                adapter.notifyDataSetChanged();
                            } else {
                                mNothingRl.setVisibility(View.VISIBLE);
                                smListview.setVisibility(View.GONE);
                            }

                        } else {
                            mDialogUtil.dismiss();
                            ToastUtil.showShortToast(MyCommentActivity.this, commentListResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<CommentListResponse> response) {
                        super.onFailure(e, response);
                        mDialogUtil.dismiss();
                        ToastUtil.showShortToast(MyCommentActivity.this, R.string.network_unusable);
                    }
                });
        LiteHttpUtils.getInstance().executeAsync(request);
    }

    class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guards against a null list, though initView always assigns one before the adapter is
            // attached.
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The entity is looked up before view recycling so that both the new-view and
            // reused-view paths bind the same data.
            final CommentsEntity entity = comments.get(position);
            // Recycled rows keep their ViewHolder in the view's tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_comment, null);
                viewHolder.headView = (ImageView) convertView.findViewById(R.id.iv_headview);
                viewHolder.commentTv = (TextView) convertView.findViewById(R.id.tv_comment);
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.fromTv = (TextView) convertView.findViewById(R.id.tv_from);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(info.nickName);
            viewHolder.timeTv.setText(entity.getCreateTime());
            viewHolder.commentTv.setText(entity.getContent());
            // A null or empty source name falls back to a fixed label.
            if (entity.getName() != null && !entity.getName().equals(""))
                viewHolder.fromTv.setText("来自：" + entity.getName());
            else
                viewHolder.fromTv.setText("来自：攻略");
            // The avatar always comes from the logged-in account and is loaded through the shared
            // circle-image options.
            ImageLoader.getInstance().displayImage(info.thirdImg, viewHolder.headView, DisplayImageOptionManager.getCircleImageOptions());
            return convertView;
        }
    }

    /**
     * Holds the five child views of one row so that a recycled row can be rebound without looking
     * them up again.
     */
    class ViewHolder {
        public ImageView headView;
        public TextView nameTv;
        public TextView timeTv;
        public TextView commentTv;
        public TextView fromTv;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener; other ids fall through to the
        // no-op default.
        switch (view.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            default:
                break;
        }
    }
}
