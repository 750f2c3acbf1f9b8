/*
 * Lists scenic zip packages and lets the user start, pause, cancel and delete their downloads.
 * onCreate binds to DownloadService, and only when the binding connects does the activity get the
 * DownloadManager, load records from ScenicZipDao, attach the adapter and register on EventBus.
 * scenicZipInfos and adapter are therefore null until then. Taps and deletions send intents
 * carrying an action and the record to the same service. DownloadEvents posted on EventBus arrive
 * in onEventMainThread, which updates the visible row found by its scenic-id tag and writes the
 * status back into the shared list. The header text toggles a batch mode with check boxes, a
 * check-all row and a delete button.
 */
package com.jalvino.smapp.view.mine;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.jalvino.smapp.db.ScenicZipDao;
import com.jalvino.smapp.download.DownloadService;
import com.jalvino.smapp.download.core.DownloadEvent;
import com.jalvino.smapp.download.core.DownloadManager;
import com.jalvino.smapp.utils.FileUtil;
import com.jalvino.smapp.widget.MyDownloadItemLinearLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class MyDownloadActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Records shared by the adapter, the click handlers and the event handler. They are loaded in
     * loadData once the service connects, so they are null before that.
     */
    private List<ScenicZipInfo> scenicZipInfos;

    private ImageView mBackIv;//返回上一级按钮
    private TextView mTitle;//标题栏
    private TextView patchManager;
    private Button btnDelete;
    private TextView mRightTv;//标题栏

    /**
     * Batch mode flag. It decides whether a row tap toggles the row's check box or starts/pauses
     * the download, and it is passed to every row in getView.
     */
    private boolean isEditMode=false;

    //listView
    private ListView listView;
    private TextView loadedCount;
    private DownloadAdapter adapter;
    private LinearLayout checkAllWrapper;
    private CheckBox checkAll;

    private LayoutInflater inflater;
    private DownloadManager downloadManager;

    /**
     * Order matters here: downloadManager must be set before loadData, which calls hasTask on it;
     * the adapter is created only after the list exists; and registration comes last so that
     * events are handled only once the list and adapter are ready.
     */
    private  ServiceConnection conn=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadManager=((DownloadService.TaskManager) service).getDownloadManager();

            loadData();
            adapter = new DownloadAdapter();
            listView.setAdapter(adapter);
            EventBus.getDefault().register(MyDownloadActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        inflater = LayoutInflater.from(this);
        initView();
        Intent intent = new Intent(this,DownloadService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; the rest of setup
        // waits for onServiceConnected.
        bindService(intent,conn,Service.BIND_AUTO_CREATE);
    }


    @Override
    protected void onDestroy() {
        // Releases the service binding and the EventBus registration made in onServiceConnected.
        unbindService(conn);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackIv = (ImageView) findViewById(R.id.iv_exit);
        mBackIv.setOnClickListener(this);
        checkAllWrapper = (LinearLayout) findViewById(R.id.ll_check_all_wrapper);
        checkAll = (CheckBox) findViewById(R.id.cb_check_all);
        mTitle.setText(R.string.my_download);
        mRightTv = (TextView) findViewById(R.id.tv_right);

        listView = (ListView) findViewById(R.id.lv_download_list);
        // The header (not tappable) shifts every list position by one, which onItemClick compensates for.
        listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_header_mydownload,null), null, false);
        loadedCount = (TextView) findViewById(R.id.tv_count_loaded);
        patchManager = (TextView) findViewById(R.id.tv_patch_manager);
        btnDelete = (Button) findViewById(R.id.btn_delete);

        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        listView.setOnItemClickListener(this);
        patchManager.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        checkAllWrapper.setOnClickListener(this);
    }

    /**
     * 删除离线数据（zip包和解压之后的文件）
     *
     * @param position
     */
    private void deleteOfflineData(int position) {
        // The record is removed and the list refreshed first. A cancel intent then goes to the
        // service, and the file deletion runs on a background thread so disk work does not block
        // the UI. Removing by index assumes callers go from high to low positions.
        ScenicZipInfo scenicZipInfo = scenicZipInfos.remove(position);
        adapter.notifyDataSetChanged();
        cancel(scenicZipInfo);
        // Two targets: the zip at folder/fileName and the unzipped directory at
        // folder/scenic/scenicId, e.g. folder "/data/x" and id 12 give "/data/x/scenic/12".
        final File tempFile = new File(scenicZipInfo.getFolder() + "/" + scenicZipInfo.getFileName());
        final File unZipFile = new File(scenicZipInfo.getFolder() + "/scenic/" + scenicZipInfo.getScenicId());
        new Thread() {
            @Override
            public void run() {
                if (tempFile.exists()) {
                    tempFile.delete();
                    FileUtil.delete(tempFile);
                }
                if (unZipFile.exists()) {
                    FileUtil.delete(unZipFile);
                }
            }
        }.start();
    }

    private void loadData() {
        ScenicZipDao dao = new ScenicZipDao(MyDownloadActivity.this);
        scenicZipInfos = dao.query();
        for (ScenicZipInfo scenicZipInfo : scenicZipInfos) {
            // Records with status 6 keep their stored state. For every other record, the loaded
            // length is taken from the zip's size on disk (0 if the file is absent), and the
            // status is set to 1 if the manager holds a task for its URL, otherwise 3.
            if (scenicZipInfo.getDownloadStatus() != 6) {
                File file = new File(scenicZipInfo.getFolder() + "/" + scenicZipInfo.getFileName());
                if (file.exists()) {
                    scenicZipInfo.setLoadedFileLength(file.length());
                } else {
                    scenicZipInfo.setLoadedFileLength(0);
                }
                if (downloadManager.hasTask(scenicZipInfo.getUrl())) {
                    scenicZipInfo.setDownloadStatus(1);
                } else {
                    scenicZipInfo.setDownloadStatus(3);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_patch_manager:
                toggle();
                break;
            case R.id.ll_check_all_wrapper:
                // The check-all box is toggled first, and its new state is then copied to every
                // record, so a mixed selection becomes all checked or all cleared.
                checkAll.toggle();
                for (ScenicZipInfo info : scenicZipInfos) {
                    info.setIsChecked(checkAll.isChecked());
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_delete:
                // Walks from the end so that removing index i does not shift the indices still to
                // be visited. With 0 and 2 checked in a list of three, 2 is removed, then 0.
                for (int i = scenicZipInfos.size() - 1; i >= 0; i--) {
                    if (scenicZipInfos.get(i).isChecked()) {
                        deleteOfflineData(i);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Flips batch mode, swaps the header text and the visibility of the check-all row, count and
     * delete button, then redraws the rows so that each picks up the new mode through setSrollTo.
     */
    private void toggle() {
        if (isEditMode) {
            isEditMode = false;
            patchManager.setText(R.string.batch_manage);
            checkAllWrapper.setVisibility(View.GONE);
            loadedCount.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            isEditMode = true;
            patchManager.setText(R.string.cancel);
            checkAllWrapper.setVisibility(View.VISIBLE);
            loadedCount.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, a tap on list position 1 with one header maps to record 0.
        ScenicZipInfo scenicZipInfo = scenicZipInfos.get(position - listView.getHeaderViewsCount());
        if (isEditMode) {//编辑模式下点击为勾选
            // The tapped row is updated directly instead of redrawing the whole list.
            scenicZipInfo.setIsChecked(!scenicZipInfo.isChecked());
            ((MyDownloadItemLinearLayout) view).setChecked(scenicZipInfo.isChecked());
            return;
        }
        // Statuses 1 and 2 send a pause; 3, 5 and 7 send a download; any other status, including
        // 6, does nothing.
        switch (scenicZipInfo.getDownloadStatus()) {
            case 1://等待
            case 2://下载中
                pause(scenicZipInfo);
                break;
            case 3://未下载
            case 5://下载失败
            case 7://下载暂停
                download(scenicZipInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 用户开启任务
     */
    public void download(ScenicZipInfo scenicZipInfo) {
        // The service receives the action and the record itself as an extra; pause and cancel
        // below differ only in the action.
        Intent intent = new Intent(this,DownloadService.class);
        intent.setAction(DownloadService.ACTION_DOWNLOAD);
        intent.putExtra(DownloadService.EXTRA_APP_INFO, scenicZipInfo);
        startService(intent);

    }

    /**
     * 用户暂停任务
     */
    public void pause(ScenicZipInfo scenicZipInfo) {
        Intent intent = new Intent(this,DownloadService.class);
        intent.setAction(DownloadService.ACTION_PAUSE);
        intent.putExtra(DownloadService.EXTRA_APP_INFO, scenicZipInfo);
        startService(intent);
    }


    /**
     * 用户取消任务
     */
    public void cancel(ScenicZipInfo scenicZipInfo) {
        Intent intent = new Intent(this,DownloadService.class);
        intent.setAction(DownloadService.ACTION_CANCEL);
        intent.putExtra(DownloadService.EXTRA_APP_INFO, scenicZipInfo);
        startService(intent);
    }

    /**
     * Only the first record whose scenic id matches the event is updated. A row that is off screen
     * is not found by its tag, so only the record changes, and the next getView draws it from
     * there.
     */
    public void onEventMainThread(DownloadEvent event) {
        int status = event.getStatus();
        int scenicId=event.getId();
        int progress=event.getProgress();
        event.getUrl();
        for (ScenicZipInfo scenicZip:scenicZipInfos) {
            if (scenicZip.getScenicId()!=scenicId) {
                continue;
            }
            View view = listView.findViewWithTag(scenicId);
            if (view != null) {
                ((MyDownloadItemLinearLayout) view).setDownloadBtn(status,progress);
                ((MyDownloadItemLinearLayout) view).setTipText(status);
                ((MyDownloadItemLinearLayout) view).setProgress(event.getProgress());
            }
            // The event's status is written back to the record (2 is stored as 1), and so is the
            // loaded length of a pause or failure, so taps and redrawn rows follow it.
            switch (status) {
                case 2://下载中
                    if (scenicZip != null) {
                        scenicZip.setDownloadStatus(1);
                    }
                    break;
                case 3://暂停
                case 7://下载失败
                    scenicZip.setLoadedFileLength(event.getLoadedFileLenght());
                    scenicZip.setDownloadStatus(status);
                    break;
                default:
                    scenicZip.setDownloadStatus(status);
                    break;
            }
            break;
        }
    }
    private class DownloadAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return scenicZipInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return scenicZipInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return scenicZipInfos.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScenicZipInfo scenicZipInfo = scenicZipInfos.get(position);
            if (convertView == null) {
                convertView = new MyDownloadItemLinearLayout(MyDownloadActivity.this);
            }
            // Tagging the row with the scenic id is what lets onEventMainThread find it with
            // findViewWithTag.
            convertView.setTag(scenicZipInfo.getScenicId());
            // Percentage of the original length; the 100l makes the product long before dividing.
            // For example, 512 loaded of 2048 gives 25.
            int progress = (int) (scenicZipInfo.getLoadedFileLength() * 100l / scenicZipInfo.getOriginalFileLength());
            ((MyDownloadItemLinearLayout) convertView).setScenicName(scenicZipInfo.getScenicName());
            ((MyDownloadItemLinearLayout) convertView).setTotalLength(scenicZipInfo.getOriginalFileLength());
            ((MyDownloadItemLinearLayout) convertView).setDownloadBtn(scenicZipInfo.getDownloadStatus(),progress);
            ((MyDownloadItemLinearLayout) convertView).setTipText(scenicZipInfo.getDownloadStatus());
            ((MyDownloadItemLinearLayout) convertView).setSrollTo(isEditMode);
            ((MyDownloadItemLinearLayout) convertView).setChecked(scenicZipInfo.isChecked());
            // Status 6 always shows a full bar, whatever the loaded length says.
            if (scenicZipInfo.getDownloadStatus() == 6) {
                ((MyDownloadItemLinearLayout) convertView).setProgress(100);
            } else {
                ((MyDownloadItemLinearLayout) convertView).setProgress(progress);
            }
            return convertView;
        }
    }
}
