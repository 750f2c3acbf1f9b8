/*
 * Lists the comments for one object, identified by an id and a type code, and lets a logged-in
 * user post a new one. onCreate reads both values from the intent, builds the views and an adapter
 * over a shared comments list, then loads the list from the server. Sending first checks for an
 * access token and for non-blank text, then posts the comment as JSON and, on success, clears the
 * input and reloads the list. A DialogUtil progress dialog is shown before each request and
 * dismissed on every success and failure path.
 */
package com.jalvino.smapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.request.AddCommentRequest;
import com.jalvino.smapp.bean.request.CommentListRequest;
import com.jalvino.smapp.bean.response.BaseResponseBean;
import com.jalvino.smapp.bean.response.CommentListResponse;
import com.jalvino.smapp.bean.response.CommentsEntity;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.manager.DisplayImageOptionManager;
import com.jalvino.smapp.manager.EncryptionManager;
import com.jalvino.smapp.utils.DialogUtil;
import com.jalvino.smapp.utils.KeyBoardUtil;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.ToastUtil;
import com.jalvino.smapp.view.mine.LoginActivity;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点评论页面
 */
public class ScenicCommentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Type codes sent with both requests; SCENIC is the default when the intent carries no type.
     */
    public static int SCENIC = 1;
    public static int SATRAGETY = 5;
    private ImageView mBackIv;
    private TextView mTitle;
    private EditText mInputEt;
    private TextView mSendTv;
    private Context mContext;
    private ListView mListView;
    /**
     * The adapter's backing list; it is refilled in place with clear and addAll, so the adapter
     * always reads the same list object.
     */
    private List<CommentsEntity> comments;
    private ScenicCmmentAdapter adapter;
    /**
     * Read again on every send, so a login made after this screen opened is picked up.
     */
    private String accessToken;
    private String objId;
    private int type = SCENIC;
    private DialogUtil mDialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_comments);
        objId = getIntent().getStringExtra("scenicId");
        // A missing "type" extra falls back to SCENIC.
        type = getIntent().getIntExtra("type", SCENIC);
        // initView must run before loadData, which shows mDialogUtil and whose callback fills the
        // comments list and adapter created there.
        initView();
        loadData();
    }


    private void initView() {
        mContext = this;
        mDialogUtil = new DialogUtil(mContext);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(this);
        mTitle.setText(R.string.comment);
        mInputEt = (EditText) findViewById(R.id.et_comment);
        mSendTv = (TextView) findViewById(R.id.tv_send);
        mSendTv.setOnClickListener(this);

        comments = new ArrayList<>();
        adapter = new ScenicCmmentAdapter();
        mListView = (ListView) findViewById(R.id.lv_scenic_comment);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_send:
                addComment();
                break;
            default:
                break;
        }
    }

    /**
     * 获取评论数据
     */
    private void loadData() {
        String commentListUrl = APICommons.URL_MY_COMMENT;
        mDialogUtil.show();

        // Every argument is a string; the int type becomes text through concatenation with an
        // empty string.
        CommentListRequest bean = new CommentListRequest("", objId, "" + type, "50", "1");

        // The empty body creates an anonymous subclass whose generic superclass keeps
        // CommentListResponse at runtime, the usual way such a library finds the type to parse
        // JSON into.
        JsonAbsRequest<CommentListResponse> request = new JsonAbsRequest<CommentListResponse>(commentListUrl, bean) {
        };
        request.setHttpListener(new HttpListener<CommentListResponse>() {
            @Override
            public void onSuccess(CommentListResponse commentListResponse, Response<CommentListResponse> response) {
                super.onSuccess(commentListResponse, response);
                LogUtil.i("评论列表", commentListResponse.toString());
                // An error code of "1" means success; only then is the list replaced, so a failed
                // reload keeps the old comments on screen.
                if (commentListResponse.getErrorCode().equals("1")) {
                    mDialogUtil.dismiss();
                    comments.clear();
                    comments.addAll(commentListResponse.getResult().getComments());
                    adapter.notifyDataSetChanged();
                } else {
                    mDialogUtil.dismiss();
                    ToastUtil.showShortToast(ScenicCommentActivity.this, commentListResponse.getErrorMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, Response<CommentListResponse> response) {
                super.onFailure(e, response);
                mDialogUtil.dismiss();
                // Network failures also leave the current list untouched.
                ToastUtil.showShortToast(ScenicCommentActivity.this, R.string.network_unusable);
            }
        });
        LiteHttpUtils.getInstance().executeAsync(request);
    }


    /**
     * 添加评论
     */
    private void addComment() {
        accessToken = EncryptionManager.getAccessToken(mContext);
        // An empty token counts as logged out: the login screen opens, and the typed text stays in
        // the box.
        if (accessToken.equals("")) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            ToastUtil.showShortToast(this, R.string.comment_must_after_login);
        } else {
            // Trimming makes whitespace-only input count as empty, and spaces at both ends are not
            // sent.
            String content = mInputEt.getText().toString().trim();

            if (content.equals("")) {
                ToastUtil.showShortToast(this, R.string.please_enter_comment_content);
            } else {
                mDialogUtil.show();
                JsonAbsRequest<BaseResponseBean> request = new JsonAbsRequest<BaseResponseBean>(APICommons.URL_ADD_COMMENT) {
                };
                // The method and listener are set here and the JSON body below; all of them must
                // be in place before executeAsync.
                request.setMethod(HttpMethods.Post)
                        .setHttpListener(new HttpListener<BaseResponseBean>() {
                            @Override
                            public void onSuccess(BaseResponseBean baseResponseBean, Response<BaseResponseBean> response) {
                                super.onSuccess(baseResponseBean, response);
                                mDialogUtil.dismiss();
                                // On success the input is cleared and the keyboard hidden, and
                                // loadData fetches the list again so the new comment appears; this
                                // shows the dialog a second time.
                                if (baseResponseBean.getErrorCode().equals("1")) {
                                    mInputEt.setText("");
                                    ToastUtil.showShortToast(ScenicCommentActivity.this, R.string.comment_success);
                                    KeyBoardUtil.hideSystemKeyBoard(mContext);
                                    loadData();
                                } else {
                                    ToastUtil.showShortToast(ScenicCommentActivity.this, baseResponseBean.getErrorMsg());
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, Response<BaseResponseBean> response) {
                                super.onFailure(e, response);
                                mDialogUtil.dismiss();
                                ToastUtil.showShortToast(ScenicCommentActivity.this, R.string.comment_failed);
                            }
                        });

                // The parameter carries the type as an int, unlike the list request, which sends
                // it as a string.
                AddCommentRequest.Param param = new AddCommentRequest.Param(objId, content, type);
                request.setHttpBody(new JsonBody(new AddCommentRequest(accessToken, param)));
                LiteHttpUtils.getInstance().executeAsync(request);
            }
        }
    }

    class ScenicCmmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero when the list is null.
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in; its holder is stored
            // with setTag and read back on reuse, so findViewById runs once per row view.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_scenic_comment, null);
                holder = new ViewHolder();
                holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
                holder.headView = (ImageView) view.findViewById(R.id.iv_headview);
                holder.commentContentTv = (TextView) view.findViewById(R.id.tv_comment);
                holder.timeTv = (TextView) view.findViewById(R.id.tv_comment_time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CommentsEntity entity = comments.get(i);
            holder.nameTv.setText(entity.getCommentUser());
            holder.timeTv.setText(entity.getCreateTime());
            holder.commentContentTv.setText(entity.getContent());
            // Avatars load with the circular options from DisplayImageOptionManager.
            ImageLoader.getInstance().displayImage(
                    entity.getUserImg(), holder.headView, DisplayImageOptionManager.getCircleImageOptions());
            return view;
        }
    }

    /**
     * Caches the views of one row so recycled rows skip the view lookups.
     */
    class ViewHolder {
        public ImageView headView;
        public TextView nameTv;
        public TextView faverNumTv;
        public TextView timeTv;
        public TextView commentContentTv;
    }

}
