/*
 * Shows a full-width dialog activity anchored to the bottom of the screen that lists downloadable
 * scenic-area zip packages for one country, grouped by area, and lets the user pick packages to
 * download. On creation it binds to DownloadService. Once the binder supplies the DownloadManager,
 * it fetches the list over HTTP and sets each package's state from running tasks, ScenicZipDao
 * records and partial files on disk. The inner adapter reads the shared areaZips list, either
 * whole or narrowed to one area chosen in the filter popup. Selected packages go to
 * DownloadService as intents, and DownloadEvent posts arriving through EventBus while the activity
 * is resumed update both the ScenicZip models and any visible row.
 */
package com.jalvino.smapp.view.navigate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.db.ScenicZipInfo;
import com.jalvino.smapp.bean.request.DownloadRequestBean;
import com.jalvino.smapp.bean.response.AreaZip;
import com.jalvino.smapp.bean.response.DownloadListBean;
import com.jalvino.smapp.bean.response.ScenicZip;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.db.ScenicZipDao;
import com.jalvino.smapp.download.DownloadService;
import com.jalvino.smapp.download.core.DownloadEvent;
import com.jalvino.smapp.download.core.DownloadManager;
import com.jalvino.smapp.utils.LiteHttpUtils;
import com.jalvino.smapp.utils.LogUtil;
import com.jalvino.smapp.utils.NetUtils;
import com.jalvino.smapp.utils.SizeUtil;
import com.jalvino.smapp.widget.DLChildLinearLayout;
import com.jalvino.smapp.widget.FilterPopupWindow;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonAbsRequest;
import com.litesuits.http.response.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own buttons, the filter popup and the list's group and child
 * clicks, so all UI callbacks arrive at methods of this class.
 */
public class DownloadDialogActivity extends Activity implements View.OnClickListener, FilterPopupWindow.OnFilterClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, PopupWindow.OnDismissListener {

	private ExpandableListView expandableListView;

	private View cityFilterBtn;

	private FilterPopupWindow popupWindow;

	/**
	 * Replaced by the list from the server response; until then it is empty, so the adapter shows
	 * no groups.
	 */
	private List<AreaZip> areaZips = new ArrayList<AreaZip>();

	private LayoutInflater inflater;

	private FilterExpandListAdapter adapter;

	private TextView filterType;

	private CheckBox filterIcon;

	private Button downloadBtn;

	private TextView cancel;

	private ProgressDialog progressDialog;

	/**
	 * Country whose packages are listed. It is sent in the request, used to query saved records,
	 * and used to ignore DownloadEvents for other countries; it is 0 when the intent carries no
	 * such extra.
	 */
	private int countryId;

	/**
	 * Null until the service connects; loadData reads it, which is why loadData is started only
	 * from onServiceConnected.
	 */
	private DownloadManager downloadManager;

	/**
	 * Running total of the sizes of the packages currently checked, adjusted on each toggle and
	 * reset to 0 once downloads are started.
	 */
	private int checkedZipSize;

	/**
	 * Same value as the area id the adapter treats as no filter.
	 */
	public static final int FILTER_MODE = -1;

	/**
	 * Resource ids of the theme's close animations, read in onCreate and applied in finish; 0 when
	 * the theme defines none.
	 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_dialog_layout);

		Intent intent = new Intent(this, DownloadService.class);
		countryId = getIntent().getIntExtra("countryId", 0);
		inflater = LayoutInflater.from(this);

		// First reads which window animation style the theme uses, then reads the two close
		// animations from that style; each TypedArray is recycled once read.
		TypedArray styledAttributes = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = styledAttributes.getResourceId(0, 0);
		styledAttributes.recycle();

		styledAttributes = getTheme().obtainStyledAttributes(
				windowAnimationStyleResId,
				new int[] { android.R.attr.activityCloseEnterAnimation,
						android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnimation = styledAttributes.getResourceId(0, 0);
		activityCloseExitAnimation = styledAttributes.getResourceId(1, 0);
		styledAttributes.recycle();

		// initViews creates progressDialog, so it has to run before the dialog is shown.
		initViews();
		progressDialog.show();
		// Loading waits for this connection; BIND_AUTO_CREATE creates the service if it is not
		// already running.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	/**
	 * The binder returned by DownloadService is cast to its TaskManager to reach the
	 * DownloadManager that loadData and the download flow rely on.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DownloadService.TaskManager taskManager = (DownloadService.TaskManager) service;
			downloadManager = taskManager.getDownloadManager();
			loadData();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the bindService call in onCreate.
		unbindService(conn);
		super.onDestroy();
	}

	private void initViews() {
		// Stretches the window to the full screen width, pins it to the bottom and gives it a
		// transparent background, so the activity appears as a bottom sheet.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Window dialogWindow = getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = dm.widthPixels;
		LogUtil.i("tester", "屏幕宽度：" + dm.widthPixels);
		dialogWindow.setAttributes(lp);

		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		expandableListView = (ExpandableListView) findViewById(R.id.elv_scenic_list);
		cityFilterBtn = findViewById(R.id.ll_city_filter);
		filterType = (TextView) findViewById(R.id.tv_type);
		filterIcon = (CheckBox) findViewById(R.id.cb_choose);
		cancel = (TextView) findViewById(R.id.tv_cancel);
		downloadBtn = (Button) findViewById(R.id.btn_download);
		cityFilterBtn.setOnClickListener(this);
		cancel.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
		adapter = new FilterExpandListAdapter();
		expandableListView.setAdapter(adapter);
		expandableListView.setOnGroupClickListener(this);
		expandableListView.setOnChildClickListener(this);
		// Hides the expand arrow; groups are expanded in code and group clicks are swallowed in
		// onGroupClick.
		expandableListView.setGroupIndicator(null);
	}

	/**
	 * Fetches the package list for countryId and works out each package's display status; success,
	 * failure and cancel all dismiss the progress dialog shown in onCreate.
	 */
	private void loadData() {
		String url = APICommons.API_HOST + APICommons.URL_DOWNLOAD_LIST;
		final DownloadRequestBean bean = new DownloadRequestBean();
		bean.setCountry_id(countryId);
		JsonAbsRequest<DownloadListBean> downloadListsRequest = new JsonAbsRequest<DownloadListBean>(
				url, bean) {

		};
		downloadListsRequest.setHttpListener(new HttpListener<DownloadListBean>() {
					@Override
					public void onSuccess(DownloadListBean downloadListBean,
							Response<DownloadListBean> response) {
						super.onSuccess(downloadListBean, response);
						areaZips = downloadListBean.getResult().getArea_zips();
						ScenicZipDao scenicZipDao = new ScenicZipDao(DownloadDialogActivity.this);
						// 获取当前国家已经下载的景区
						List<ScenicZipInfo> scenicZipInfos = scenicZipDao.query(countryId);
						// 与当前国家的下载列表对比
						for (AreaZip areaZip : areaZips) {
							for (ScenicZip scenicZip : areaZip.getZips()) {
								// Full package url, also the key for DownloadManager tasks and
								// saved records. The local file name is its last path segment, so
								// a url ending in /pkg/a.zip gives a.zip under the app's external
								// scenics folder.
								String url = scenicZip.getZpiHost() + scenicZip.getDataUrl();
								String tempFile = (url.substring(url.lastIndexOf('/') + 1));
								File zip = new File(getExternalFilesDir("scenics") + "/" + tempFile);
								// A live task takes priority over saved records. Progress is the
								// percentage of the expected size already on disk: 2,500,000 of
								// 10,000,000 bytes gives 100 * 2,500,000 / 10,000,000 = 25, and a
								// missing file gives 0.
								if (downloadManager.hasTask(url)) {
									scenicZip.setStatus(ScenicZip.STATUS_DOWNLOADING);
									int progress = 0;
									if (zip.exists())
										progress = (int) (100 * zip.length() / scenicZip.getZipSize());
									scenicZip.setProgress(progress);
								} else {
									// 比对之前下载的景区包
									for (ScenicZipInfo info : scenicZipInfos) {
										// Records are matched by full url; a package with no
										// matching record keeps the status the response gave it.
										if (info.getUrl().equals(url)) {
											// 如果版本号不对，说明已更新
											if (info.getVersionId() != scenicZip.getVersionId()) {
												scenicZip.setStatus(ScenicZip.STATUS_HAS_UPDATE);
												scenicZip.setProgress(0);
											} else if (info.getDownloadStatus() == 6) {
												scenicZip.setStatus(ScenicZip.STATUS_COMPLETE);
												scenicZip.setProgress(0);
											} else {
												scenicZip.setStatus(ScenicZip.STATUS_PAUSED);
												int progress = 0;
												if (zip.exists())
													progress = (int) (100 * zip.length() / scenicZip
														.getZipSize());
												scenicZip.setProgress(progress);
											}
											// Only the first record with the same url is used.
											break;
										}
									}
								}
							}
						}
						// Groups start collapsed, so every group is expanded after the refresh.
						adapter.notifyDataSetChanged();
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							expandableListView.expandGroup(i);
						}
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException e,
							Response<DownloadListBean> response) {
						super.onFailure(e, response);
						progressDialog.dismiss();
					}

					@Override
					public void onCancel(DownloadListBean downloadListBean,
							Response<DownloadListBean> response) {
						super.onCancel(downloadListBean, response);
						progressDialog.dismiss();
					}
				});
		LiteHttpUtils.getInstance().executeAsync(downloadListsRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_city_filter:
				// The popup is built once, on the first click, from the areaZips reference held at
				// that moment.
				if (popupWindow == null) {
					popupWindow = new FilterPopupWindow(this, areaZips);
					popupWindow.setOnFilterClickListener(this);
					popupWindow.setOnDismissListener(this);
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// Centres the popup under the filter button: a 400 px button and a 200 px
					// popup give an x offset of (400 - 200) / 2 = 100.
					int xoffInPixels = (cityFilterBtn.getWidth() - popupWindow
							.getContentView().getMeasuredWidth()) / 2;
					popupWindow.showAsDropDown(cityFilterBtn, xoffInPixels, 0);
				}
				break;
			case R.id.tv_cancel:
				finish();
				break;
			case R.id.btn_download:
				// Downloads start only on Wi-Fi; otherwise the click does nothing and the checks
				// stay in place.
				if (NetUtils.isWifiConnected(this)) {
					int size = 0;
					for (AreaZip areaZip : areaZips) {
						for (ScenicZip scenicZip : areaZip.getZips()) {
							size++;
							if (scenicZip.isChecked()) {
								download(scenicZip);
								// Each checked package is handed to the service, marked as
								// downloading so it can't be checked again, and then unchecked.
								scenicZip.setStatus(ScenicZip.STATUS_DOWNLOADING);
								scenicZip.setIsChecked(false);
								downloadBtn
										.setText(getResources()
												.getString(
														R.string.download_offline_package));
							}
						}
					}
					// Every checked package was unchecked above, so the size total goes back to 0
					// and the adapter redraws rows with their new statuses.
					checkedZipSize = 0;
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 下载文件
	 * @param scenicZip 景区包
     */
	private void download(final ScenicZip scenicZip){
		// 下载
		ScenicZipInfo scenicZipInfo = new ScenicZipInfo();
		// Copies the package fields into a ScenicZipInfo that travels as an intent extra; the url,
		// the scenics folder and a file name taken from the last segment of dataUrl describe where
		// the package is stored.
		scenicZipInfo.setScenicId(scenicZip.getScenicId());
		scenicZipInfo.setCityId(scenicZip.getCityId());
		scenicZipInfo.setScenicName(scenicZip.getScenicName());
		scenicZipInfo.setVersionId(scenicZip.getVersionId());
		scenicZipInfo.setUrl(scenicZip.getZpiHost() + scenicZip.getDataUrl());
		scenicZipInfo.setOriginalFileLength(scenicZip.getZipSize());
		scenicZipInfo
				.setFolder(getExternalFilesDir("scenics").getAbsolutePath());
			scenicZipInfo.setFileName(scenicZip.getDataUrl().substring(scenicZip.getDataUrl().lastIndexOf('/') + 1));
		scenicZipInfo.setCountryId(countryId);

		Intent intent = new Intent(this, DownloadService.class);
		// 设置Action
		intent.setAction(DownloadService.ACTION_DOWNLOAD);
		// 设置数据
		intent.putExtra(DownloadService.EXTRA_APP_INFO, scenicZipInfo);
		// Sends one ACTION_DOWNLOAD request per package to the service this activity is bound to.
		startService(intent);
	}

	@Override
	public void onOpen() {
		// Keeps the filter arrow checkbox in step with the popup: checked while it is open,
		// cleared again in onDismiss.
		filterIcon.setChecked(true);
	}

	@Override
	public void onItemClick(AreaZip areaZip) {
		filterType.setText(areaZip.getName());
		// Narrows the list to the chosen area; an area whose id is -1 brings back all groups.
		adapter.changeData(areaZip);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so groups can't be collapsed.
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the close animations read in onCreate for every way the activity finishes,
		// including the cancel button.
		overridePendingTransition(activityCloseEnterAnimation,activityCloseExitAnimation);
	}

	@Override
	public void onDismiss() {
		filterIcon.setChecked(false);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent,
			View v, int groupPosition, int childPosition, long id) {
		ScenicZip scenicZip;
		// Finds the clicked package the same way the adapter does: with an area filter there is
		// only one group, so groupPosition is ignored.
		if(adapter.checkedAreaZip != null && adapter.checkedAreaZip.getId() != -1){
			scenicZip = adapter.checkedAreaZip.getZips().get(childPosition);
		}else{
			scenicZip = areaZips.get(groupPosition).getZips().get(childPosition);
		}
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_item_choose);
		// 已下载或下载中的景区不能选择
		if (scenicZip.getStatus() != ScenicZip.STATUS_COMPLETE && scenicZip.getStatus() != ScenicZip.STATUS_DOWNLOADING) {
			// Only packages that are neither complete nor downloading reach here; for the others
			// the click is still consumed and nothing changes.
			checkBox.toggle();
			scenicZip.setIsChecked(checkBox.isChecked());
			if (checkBox.isChecked()) {
				// Keeps the running total equal to the summed sizes of the checked packages, so
				// the button label matches the selection.
				checkedZipSize += scenicZip.getZipSize();
			} else {
				checkedZipSize -= scenicZip.getZipSize();
			}
			// 计算需要下载的包的大小
			float mSize = SizeUtil.BtoM(checkedZipSize);
			// When the converted size is at least 1, it is appended to the label in parentheses
			// with an M suffix; smaller selections, or none, show the plain label.
			if (mSize >= 1) {
				downloadBtn.setText(getResources().getString(
						R.string.download_offline_package)
						+ "(" + mSize + "M)");
			} else {
				downloadBtn.setText(getResources().getString(
						R.string.download_offline_package));
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Events are received only while the activity is resumed, because onPause unregisters;
		// changes that happen while paused are not applied to the list.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shows either every area in areaZips as a group or, when checkedAreaZip is set with an id
	 * other than -1, that one area as the only group. Each method applies the same test, so
	 * counts, items and ids stay consistent.
	 */
	private class FilterExpandListAdapter extends BaseExpandableListAdapter {

		/**
		 * Null until the first filter choice, which means all areas are shown.
		 */
		public AreaZip checkedAreaZip = null;

		@Override
		public int getGroupCount() {
			return checkedAreaZip != null && checkedAreaZip.getId() != -1 ? 1
					: areaZips.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return checkedAreaZip != null && checkedAreaZip.getId() != -1 ? checkedAreaZip.getZips()
					.size() : areaZips.get(groupPosition).getZips().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return checkedAreaZip != null && checkedAreaZip.getId() != -1 ? checkedAreaZip
					: areaZips.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return checkedAreaZip != null && checkedAreaZip.getId() != -1 ? checkedAreaZip
					.getZips().get(childPosition) : areaZips
					.get(groupPosition).getZips().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return checkedAreaZip != null && checkedAreaZip.getId() != -1 ? checkedAreaZip
					.hashCode() : areaZips.get(groupPosition).hashCode();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return checkedAreaZip != null && checkedAreaZip.getId() != -1 ? checkedAreaZip
					.getZips().get(childPosition).hashCode() : areaZips
					.get(groupPosition).getZips().get(childPosition).hashCode();
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup viewGroup) {
			AreaZip az = checkedAreaZip != null && checkedAreaZip.getId() != -1 ? checkedAreaZip
					: areaZips.get(groupPosition);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_group_item, null);
			}
			TextView city = (TextView) convertView
					.findViewById(R.id.tv_city_name);
			TextView scenicCount = (TextView) convertView
					.findViewById(R.id.tv_scenic_count);
			city.setText(az.getName());
			scenicCount.setText(az.getZips().size() + "个景区");
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup viewGroup) {
			ScenicZip sz = checkedAreaZip != null && checkedAreaZip.getId() != -1 ? checkedAreaZip
					.getZips().get(childPosition) : areaZips
					.get(groupPosition).getZips().get(childPosition);
			if (convertView == null) {
				convertView = new DLChildLinearLayout(DownloadDialogActivity.this);
			}
			((DLChildLinearLayout) convertView).setScenicName(sz.getScenicName(), sz.getZipSize());
			((DLChildLinearLayout) convertView).setDownloadStatus(sz.getStatus(), sz.getProgress());
			((DLChildLinearLayout) convertView).setCheckBox(sz.getStatus(), sz.isChecked());
			// Tags the row with the scenic id so onEventMainThread can find it with
			// findViewWithTag; recycled views are re-tagged here.
			convertView.setTag(sz.getScenicId());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Switches the filter, refreshes, then expands the new groups because they start
		 * collapsed.
		 */
		public void changeData(AreaZip areaZip) {
			checkedAreaZip = areaZip;
			notifyDataSetChanged();
			for (int i = 0; i < getGroupCount(); i++) {
				expandableListView.expandGroup(i);
			}
		}
	}

    /**
     * EventBus calls this on the main thread for each posted DownloadEvent. Events for other
     * countries are ignored; the package is found by area id (pid) and scenic id, and the event's
     * status code from 1 to 7 is mapped to a list status.
     */
    public void onEventMainThread(DownloadEvent event) {
        if (countryId == event.getCid()) {
            int status = event.getStatus();
            int id = event.getId();
            int areaId = event.getPid();
            // Null when the row is not on screen; the model is still updated, so the row shows the
            // new status the next time it is drawn.
            DLChildLinearLayout rowView = (DLChildLinearLayout) expandableListView.findViewWithTag(id);
            for (AreaZip areaZip : areaZips) {
                if (areaZip.getId() == areaId) {
                    for (ScenicZip zip : areaZip.getZips()) {
                        if (zip.getScenicId() == id) {
                            // 将下载事件状态映射为列表项状态
                            switch (status) {
                                // Only code 2 stores the progress in the model; the other codes
                                // show the event's progress on a visible row but leave the model's
                                // progress unchanged.
                                case 1:
                                    if (rowView != null) {
                                        rowView.setDownloadStatus(ScenicZip.STATUS_DOWNLOADING, event.getProgress());
                                        rowView.setCheckBox(ScenicZip.STATUS_DOWNLOADING,zip.isChecked());
                                    }
                                    zip.setStatus(ScenicZip.STATUS_DOWNLOADING);
                                    break;
                                case 2:
                                    if (rowView != null) {
                                        rowView.setDownloadStatus(ScenicZip.STATUS_DOWNLOADING, event.getProgress());
                                        rowView.setCheckBox(ScenicZip.STATUS_DOWNLOADING,zip.isChecked());
                                    }
                                    zip.setStatus(ScenicZip.STATUS_DOWNLOADING);
                                    zip.setProgress(event.getProgress());
                                    break;
                                case 3:
                                    if (rowView != null) {
                                        rowView.setDownloadStatus(ScenicZip.STATUS_PAUSED, event.getProgress());
                                        rowView.setCheckBox(ScenicZip.STATUS_PAUSED,zip.isChecked());
                                    }
                                    zip.setStatus(ScenicZip.STATUS_PAUSED);
                                    break;
                                case 4:
                                    if (rowView != null) {
                                        rowView.setDownloadStatus(ScenicZip.STATUS_UNZIP, event.getProgress());
                                        rowView.setCheckBox(ScenicZip.STATUS_UNZIP,zip.isChecked());
                                    }
                                    zip.setStatus(ScenicZip.STATUS_UNZIP);
                                    break;
                                case 5:
                                    if (rowView != null) {
                                        rowView.setDownloadStatus(ScenicZip.STATUS_NOT_DOWNLOAD, event.getProgress());
                                        rowView.setCheckBox(ScenicZip.STATUS_NOT_DOWNLOAD,zip.isChecked());
                                    }
                                    zip.setStatus(ScenicZip.STATUS_NOT_DOWNLOAD);
                                    break;
                                case 6:
                                    if (rowView != null) {
                                        rowView.setDownloadStatus(ScenicZip.STATUS_COMPLETE, event.getProgress());
                                        rowView.setCheckBox(ScenicZip.STATUS_COMPLETE,zip.isChecked());
                                    }
                                    zip.setStatus(ScenicZip.STATUS_COMPLETE);
                                    break;
                                case 7:
                                    if (rowView != null) {
                                        rowView.setDownloadStatus(ScenicZip.STATUS_DOWNLOAD_ERROR, event.getProgress());
                                        rowView.setCheckBox(ScenicZip.STATUS_DOWNLOAD_ERROR,zip.isChecked());
                                    }
                                    zip.setStatus(ScenicZip.STATUS_DOWNLOAD_ERROR);
                                    break;
                                default:
                                    break;
                            }
                            // Stops after the matching package; the return below is reached when
                            // the area matched but none of its packages did, so other areas are
                            // not searched.
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }
}
