/*
 * Hosts a form list whose rows raise events, and turns those events into dialogs, media pickers,
 * previews and sub-form updates. setAdapter registers this fragment as the adapter's event and
 * value listener and creates a DialogViewUtil whose callbacks are forwarded to overridable hooks.
 * onEvent handles attachment upload and preview, recalculation and cascade selection itself, and
 * passes every other event type to DialogViewUtil. Upload picks are returned through
 * onActivityResult, which adds files up to FILE_SIZE_LIMIT to the AttachBean saved in uploadBean
 * and then refreshes the row at the saved position. Sub-form rows are rebuilt in the list from
 * getBaseBeans, which subclasses must override for that to happen.
 */
package com.sytenix.clink2.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sytenix.clink.model.SytenixCascade;
import com.sytenix.clink.tools.image.GlideEngine;
import com.sytenix.clink.view.dialog.CascadeDialog;
import com.sytenix.clink2.R;
import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.list.DialogViewUtil;
import com.sytenix.clink2.list.ValueChangedListener;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.list.calc.CalcBean;
import com.sytenix.clink2.list.comment.CommentBean;
import com.sytenix.clink2.list.sub.FormSubFieldBean;
import com.sytenix.clink2.ui.image.view.aty.ImageActivity;
import com.sytenix.clink2.ui.image.view.aty.VideoActivity;
import com.sytenix.clink2.ui.worklist.view.impl.WorkOrderCreateFragment;
import com.sytenix.clink2.util.DownloadHelper;
import com.sytenix.clink2.util.GsonUtils;
import com.sytenix.clink2.util.MediaHelper;
import com.sytenix.clink2.util.ToastUtils;
import com.sytenix.clink2.util.UriTool;
import com.sytenix.clink2.widget.dialog.custom.CustomSelectTypeDialogFragment;
import com.sytenix.clink2.widget.dialog.select.SelectDialog;
import com.sytenix.form.model.CascadeBean;
import com.sytenix.form.widget.cascade.model.CascadeData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * 对话框
 *
 */
public abstract class DialogListFragment<T extends BasePresenter<? extends ViewHandle>> extends BaseFragment<T> implements BaseAdapter.OnEventListener, ValueChangedListener {
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; files strictly larger than this are rejected with a
     * toast, and a file of exactly this size is accepted.
     */
    public static final long FILE_SIZE_LIMIT = 20 * 1024 * 1024L;//文件大小最大20M
    protected BaseAdapter adapter;
    private static final int REQUEST_FILE = 10000;
    private static final int CAMERA_REQUEST_CODE = 10001;
    private static final int REQUEST_FILE_PERMISSION = 1000;
    private static final int REQUEST_CAMERA_PERMISSION = 1001;
    /**
     * Adapter row of the attachment bean that started an upload; onActivityResult refreshes this
     * row once the picked files are added.
     */
    private int position;
    /**
     * Absolute path of the camera output file below Android Q; on Q and later the path is resolved
     * from mCameraUri instead.
     */
    private String mCameraImagePath;
    private Uri mCameraUri;
    /**
     * Timestamp of the latest event, passed to DialogViewUtil in the "tag" entry of the args
     * bundle.
     */
    protected long mTag;
    /**
     * 上传文件bean
     */
    private AttachBean uploadBean;

    /**
     * Rebuilt on every setAdapter call, so it is null until setAdapter has run; onEvent's fallback
     * branch needs it to be set.
     */
    protected DialogViewUtil dialogViewUtil;

    /**
     * Registers this fragment on the adapter for value changes and row events, then wires
     * DialogViewUtil's callbacks to the protected hooks below. A null adapter skips the
     * registration, but the dialog helper is still created.
     */
    protected void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setValueChangedListener(this);
            adapter.addOnEventListener(this);
        }
        dialogViewUtil = new DialogViewUtil(getActivity());
        dialogViewUtil.setOnEventListener(new DialogViewUtil.OnEventListener() {
            @Override
            public void onSelected(BaseBean baseBean, int position) {
                // The selected row is redrawn before the subclass hook runs, so the hook sees the
                // updated row on screen.
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
                DialogListFragment.this.onSelected(baseBean, position);
            }

            @Override
            public void onNetData(BaseBean baseBean, long dialogTag) {
                getNetData(baseBean, dialogTag);
            }

            @Override
            public void onDialogCreate(BaseBean baseBean, SelectDialog selectDialog) {
                // Keeps the open select dialog in mDialog so that subclasses can reach it later.
                mDialog = selectDialog;
                DialogListFragment.this.onDialogCreate(baseBean, selectDialog);
            }

            @Override
            public void onCreateCustomDialog(BaseBean baseBean, int position) {
                DialogListFragment.this.onCreateCustomDialog(baseBean, position);
            }

            @Override
            public void onDialogSelected(BaseBean baseBean, SelectDialog selectDialog, HashSet<Integer> positions) {
                DialogListFragment.this.onDialogSelected(baseBean, selectDialog, positions);
            }

            @Override
            public void onGiveSelected(int parentPosition, int childPosition) {
                DialogListFragment.this.onGiveSelected(parentPosition, childPosition);
            }

            @Override
            public void onItemClick(BaseBean baseBean, int position, Bundle args) {
                DialogListFragment.this.onItemClick(baseBean, position, args);
            }
        });
    }

    protected void onItemClick(BaseBean item, int position, Bundle args) {

    }

    protected void onGiveSelected(int parentPosition, int childPosition) {

    }

    protected void onDialogCreate(BaseBean baseBean, SelectDialog selectDialog) {

    }

    /**
     * By default a selection in a sub-form field rebuilds that field's sub-rows; subclasses that
     * override this must call super to keep that behaviour.
     */
    protected void onDialogSelected(BaseBean item, SelectDialog selectDialog, HashSet<Integer> positions) {
        if (item instanceof FormSubFieldBean) {
            onSubWorkOrderChanged((FormSubFieldBean) item);
        }
    }

    protected void onCreateCustomDialog(BaseBean baseBean, int position) {

    }

    protected Dialog mDialog;


    protected void onSelected(BaseBean item, int position) {

    }

    protected void getNetData(BaseBean item, long position) {//网络数据
    }

    public DialogListFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (dialogViewUtil != null)
            dialogViewUtil.onDetach();
    }

    @Override
    public void onChagned(BaseBean baseBean, Object value, Object netValue) {

    }

    /**
     * Dispatches on eventType first: 6 opens the upload type chooser, 7 previews an attachment, 8
     * does nothing and 10 recalculates the calc rows. Otherwise an item whose event is SUB_CASCADE
     * opens a cascade dialog, and anything else goes to DialogViewUtil. The item must be non-null
     * for unlisted types, because its event field is read.
     */
    @Override
    public void onEvent(int eventType, BaseBean item, final int position) {
        mTag = System.currentTimeMillis();
        Bundle args = new Bundle();
        args.putLong("tag", mTag);
        if (eventType == 6) {//上传附件
            // The bean and row are saved because the picked files arrive later in
            // onActivityResult, which adds them to this bean.
            uploadBean = (AttachBean) item;
            this.position = position;
            // At most five attachments per bean: with 2 already attached, the gallery allows 3
            // more picks.
            int maxSelect = 5;
            ArrayList<Object> attachs = uploadBean.getAttachs();
            if (attachs != null) {
                maxSelect -= attachs.size();
            }
            final int finalMaxSelect = maxSelect;
            CustomSelectTypeDialogFragment.FileTypeSelectListener listener = new CustomSelectTypeDialogFragment.FileTypeSelectListener() {
                @Override
                public void getFileType(int type) {
                    switch (type) {
                        // Type 1 is a multi-select gallery of all media, and type 3 is a single
                        // camera shot; both return under request code 188, which onActivityResult
                        // handles.
                        case 1:
                            PictureSelectionModel model = PictureSelector.create(DialogListFragment.this)
                                    .openGallery(PictureMimeType.ofAll());

                            model.imageEngine(GlideEngine.createGlideEngine());
                            model.selectionMode(2)
                                    .maxSelectNum(finalMaxSelect)
                                    .previewImage(false)
                                    .previewVideo(false)
                                    .enablePreviewAudio(false)
                                    .isCamera(true)
                                    .isZoomAnim(false)
                                    .enableCrop(false)
                                    .withAspectRatio(1, 1)
                                    .circleDimmedLayer(false)
                                    .showCropFrame(false)
                                    .showCropGrid(false)
                                    .rotateEnabled(false)
                                    .scaleEnabled(false)
                                    .forResult(188);
                            break;
                        case 2:
                            // Type 2 opens the system file chooser, which first asks for the
                            // storage permission if it is missing.
                            selectFile();
                            break;
                        case 3:
                            PictureSelector.create(DialogListFragment.this).openCamera(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .forResult(188);
                            break;
                    }
                }
            };
            CustomSelectTypeDialogFragment dialogFragment = new CustomSelectTypeDialogFragment(listener);
            // The chooser is shown with WorkOrderCreateFragment's class name as its fragment tag.
            dialogFragment.show(getChildFragmentManager(), WorkOrderCreateFragment.class.getName());

        } else if (eventType == 7) {//点击附件预览
            if (item instanceof AttachBean) {
                uploadBean = (AttachBean) item;
                Object obj = uploadBean.getAttach(position);
                // A plain String attachment is a URL and is sent by its extension to the image
                // viewer, the video player or DownloadHelper. AttachInfo entries are routed by
                // file name in handleAttach.
                if (obj != null && obj instanceof String) {
                    String url = obj.toString();
                    if (!TextUtils.isEmpty(url)) {
                        if (MediaHelper.isImage(url)) {
                            ArrayList<String> images = new ArrayList<>();
                            images.add(url);
                            Intent intent = new Intent(requireContext(), ImageActivity.class);
                            intent.putExtra("index", 0);
                            intent.putStringArrayListExtra("images", images);
                            startActivity(intent);
                        } else if (MediaHelper.isVideo(url)) {
                            Intent intent = new Intent(requireContext(), VideoActivity.class);
                            intent.putExtra("videoUri", url);
                            startActivity(intent);
                        } else {
                            DownloadHelper.viewFile(this, null, url);
                        }
                    }
                } else if (obj != null && obj instanceof AttachBean.AttachInfo) {
                    handleAttach((AttachBean.AttachInfo) obj);
                }
            } else if (item instanceof CommentBean) {
                CommentBean commentBean = (CommentBean) item;
                AttachBean.AttachInfo attachInfo = commentBean.getAttach(position);
                handleAttach(attachInfo);
            }
        } else if (eventType == 8) {
        } else if (eventType == 10) {
            // Every row flagged isCalc is recomputed from the whole list and redrawn; the flag is
            // taken to mean that the row is a CalcBean.
            List<? extends BaseBean> list = adapter.getList();
            for (BaseBean bean : list) {
                if (bean.isCalc) {
                    ((CalcBean) bean).calc(list);
                    adapter.notifyItemValueChanged(bean);
                }
            }
        } else if (item.event == BaseBean.Event.SUB_CASCADE) {
            if (item instanceof FormSubFieldBean) {
                FormSubFieldBean bean = ((FormSubFieldBean) item);
                if (!TextUtils.isEmpty(bean.getProperty())) {
                    // The property string holds a JSON list of SytenixCascade options.
                    ArrayList<SytenixCascade> list = GsonUtils.stringToList(bean.getProperty(), SytenixCascade.class);
                    CascadeBean cascadeBean = new CascadeBean();
                    // Joins the titles of the chosen non-root levels with commas, for example
                    // levels root, A and B give "A,B". The result is stored as the bean's content
                    // and used to rebuild its sub-rows. An empty selection leaves the bean
                    // unchanged.
                    CascadeDialog.OnCascadeListener onCascadeListener = data -> {
                        if (data == null || data.size() <= 0) return;
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < data.size(); i++) {
                            CascadeData cascadeData = data.get(i);
                            if (cascadeData.isRoot()) continue;
                            if (builder.length() > 0)
                                builder.append(",");
                            builder.append(cascadeData.getShowTitle());

                        }
                        bean.content = builder.toString();
                        onSubWorkOrderChanged(bean);
                    };
                    CascadeDialog dialog = new CascadeDialog<>(null, cascadeBean, list, onCascadeListener, true);
                    dialog.show(getChildFragmentManager());
                }
            }
        } else {
            // Event types not handled above go to DialogViewUtil together with the tagged args
            // bundle.
            dialogViewUtil.onEvent(eventType, item, position, args);
        }

    }


    /**
     * Opens an attachment based on its file name: images open in ImageActivity as a one-item list
     * at index 0, videos in VideoActivity, and other files through DownloadHelper. Nothing happens
     * when the info or its file name is empty.
     */
    private void handleAttach(AttachBean.AttachInfo attachInfo) {
        if (attachInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(attachInfo.getFileName())) {
            String fileName = attachInfo.getFileName();
            if (MediaHelper.isImage(fileName)) {
                ArrayList<String> images = new ArrayList<>();
                images.add(attachInfo.getUrl());
                Intent intent = new Intent(requireContext(), ImageActivity.class);
                intent.putExtra("index", 0);
                intent.putStringArrayListExtra("images", images);
                startActivity(intent);
            } else if (MediaHelper.isVideo(fileName)) {
                Intent intent = new Intent(requireContext(), VideoActivity.class);
                intent.putExtra("videoUri", attachInfo.getUrl());
                startActivity(intent);
            } else {
                DownloadHelper.viewFile(this, attachInfo, null);
            }
        }
    }

    /**
     * With storage read permission, opens a chooser for any openable file, whose result comes back
     * as REQUEST_FILE. Without it, permission is requested, and onRequestPermissionsResult calls
     * this method again once it is granted.
     */
    public void selectFile() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");//无类型限制
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_FILE);
        } else {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FILE_PERMISSION);
        }
    }

    /**
     * All three permissions must be held, and all three are requested here when missing.
     */
    public void openCamera() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The capture only starts if some app can handle the intent and an output Uri could be
            // made; otherwise the method returns and nothing is launched.
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (captureIntent.resolveActivity(requireContext().getPackageManager()) != null) {
                //设置 FileProvider
                File imageFile;
                Uri imageUri = null;
                // On Q and later the camera writes to a new MediaStore entry. Earlier versions
                // write to a file made by createImageFile, shared through FileProvider on N and
                // later and as a file Uri before N.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imageUri = createImageUri();
                } else {
                    try {
                        imageFile = createImageFile();
                    } catch (IOException e) {
                        return;
                    }

                    if (imageFile != null) {
                        mCameraImagePath = imageFile.getAbsolutePath();//文件地址
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The FileProvider authority is the package name plus ".provider".
                            imageUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", imageFile);
                        } else {
                            imageUri = Uri.fromFile(imageFile);
                        }
                    }

                }
                // Stored so that onActivityResult can resolve the photo path on Q and later.
                mCameraUri = imageUri;
                if (imageUri != null) {
                    // 指定拍照数据存储到 Uri imageUri 地址
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Gives the camera app write access to the output Uri.
                    captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
                }
            }
        } else {
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Inserts an empty image row in MediaStore, in external storage when it is mounted and in
     * internal storage otherwise, and returns its Uri for the camera to write into.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        ContentValues values = new ContentValues();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return requireContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return requireContext().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * The name is a random UUID plus ".jpg" under sytenix/attach on the external storage root. The
     * file itself is written by the camera, not here. Returns null when that location is not
     * mounted.
     */
    private File createImageFile() throws IOException {
        String name = UUID.randomUUID().toString();
        name = name + ".jpg";
        File parent = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sytenix" + File.separator + "attach");
        // mkdirs creates every missing directory level, and its result is not checked.
        if (!parent.exists())
            parent.mkdirs();
        File storageDir = new File(parent, name);
        String state = EnvironmentCompat.getStorageState(storageDir);
        if (Environment.MEDIA_MOUNTED.equals(state))
            return storageDir;
        else
            return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a granted READ_EXTERNAL_STORAGE for REQUEST_FILE_PERMISSION triggers a retry, which
        // re-enters selectFile. Other grants are not acted on here.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (requestCode == REQUEST_FILE_PERMISSION && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && grantResult == PackageManager.PERMISSION_GRANTED) {
                selectFile();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 188 carries gallery or camera picks from onEvent. Each path is used directly if the
        // file exists; otherwise it is parsed as a Uri and resolved to a file path. Files over the
        // limit produce a toast and are skipped, and the row is refreshed once after the loop.
        if (requestCode == 188) {
            // 图片选择
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (result != null && result.size() > 0) {
                for (LocalMedia media : result) {
                    String filePath = media.getPath();
                    File destinationFile = new File(filePath);
                    if (destinationFile.exists()) {
                        long length1 = destinationFile.length();
                        if (length1 > FILE_SIZE_LIMIT) {
                            ToastUtils.showShortToast(requireContext(), getString(R.string.upload_file_limit));
                        } else {
                            uploadBean.addAttach(filePath);
                        }
                    } else {//如果文件不存在，就是传过来的地址需要处理一下
                        String path = UriTool.getPath(requireContext(), Uri.parse(filePath));
                        File destinationFil1e = new File(path);
                        if (destinationFil1e.exists()) {
                            long length = destinationFil1e.length();
                            if (length > FILE_SIZE_LIMIT) {
                                ToastUtils.showShortToast(requireContext(), getString(R.string.upload_file_limit));
                            } else {
                                uploadBean.addAttach(path);
                            }
                        }
                    }
                }
            }
            adapter.notifyItemChanged(position);
        } else if (requestCode == REQUEST_FILE) {//非图片选择
            // A cancelled chooser returns no data, so nothing is added.
            if (data == null) return;
            Uri uri = data.getData();
            String path = null;
            // Above API 19 the path is resolved with UriTool.getPath, and older versions use
            // getRealPathFromURI.
            if (Build.VERSION.SDK_INT > 19) {
                path = UriTool.getPath(requireContext(), uri);
            } else {
                path = UriTool.getRealPathFromURI(requireContext(), uri);
            }
            if (!TextUtils.isEmpty(path)) {
                File destinationFile = new File(path);
                if (destinationFile.exists()) {
                    long length = destinationFile.length();
                    // An oversized file returns before the row refresh, so the list is left
                    // unchanged.
                    if (length > FILE_SIZE_LIMIT) {
                        ToastUtils.showShortToast(requireContext(), getString(R.string.upload_file_limit));
                        return;
                    } else {
                        uploadBean.addAttach(path);

                    }
                }
                adapter.notifyItemChanged(position);

            }
            return;
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {//拍摄单个照片返回
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = UriTool.getPath(requireContext(), mCameraUri);
            } else path = mCameraImagePath;
            // 需要判断文件大小是否超出20M
            if (!TextUtils.isEmpty(path)) {
                File destinationFile = new File(path);
                if (destinationFile.exists()) {
                    long length = destinationFile.length();
                    if (length > FILE_SIZE_LIMIT) {
                        ToastUtils.showShortToast(requireContext(), getString(R.string.upload_file_limit));
                        return;
                    } else {
                        uploadBean.addAttach(path);
                    }
                }

                adapter.notifyItemChanged(position);

            }
        }
    }

    /**
     * 处理子工单
     *
     * @param bean       当前选择的子工单
     * @param startIndex 开始位置
     */
    private void handleSubForm(FormSubFieldBean bean, int startIndex) {
        // Replaces the sub-rows that follow a sub-form field. First it finds the last row at or
        // after startIndex whose groupId equals the field's netFieldId, and removes everything
        // from startIndex up to that row. Then it inserts the sub-fields built from the field's
        // content at startIndex. For example, with startIndex 4, matches up to 6 and two new
        // sub-fields, rows 4 to 6 are removed (3 rows) and 2 rows are inserted at 4 and 5.
        List<BaseBean> list = getBaseBeans();
        if (list == null) return;
        int maxIndex = -1;
        int tmpMaxIndex = -1;
        for (int i = startIndex; i < list.size(); i++) {
            BaseBean tmpBean = list.get(i);
            if (bean.netFieldId == (tmpBean.groupId)) {
                tmpMaxIndex = i;
            }
        }
        if (tmpMaxIndex > 0) {//移除老数据
            maxIndex = tmpMaxIndex;
            // Removal runs from the highest index down so that indices not yet removed do not
            // shift.
            for (int i = maxIndex; i >= startIndex; i--) {
                list.remove(i);
            }
            getBaseAdapterForSubOrder().setmList(list);
            getBaseAdapterForSubOrder().notifyItemRangeRemoved(startIndex, maxIndex - startIndex + 1);
            maxIndex = -1;
        }
        //添加新的子数据
        String value = bean.content;
        if (!TextUtils.isEmpty(value)) {
            List<BaseBean> subFields = bean.getSubFields(value);
            if (subFields != null) {
                maxIndex = startIndex + subFields.size() - 1;
                list.addAll(startIndex, subFields);
            }
        }
        // maxIndex is reset to -1 after removal, so an insert is only announced when new
        // sub-fields were actually added.
        if (maxIndex >= startIndex) {
            getBaseAdapterForSubOrder().setmList(list);
            getBaseAdapterForSubOrder().notifyItemRangeInserted(startIndex, maxIndex - startIndex + 1);
        }

    }

    /**
     * Adapter notified when sub-rows change; subclasses may return a different adapter than the
     * main one.
     */
    protected BaseAdapter getBaseAdapterForSubOrder() {
        return adapter;
    }


    /**
     * Returns null by default, which turns off all sub-form handling; subclasses return their live
     * row list, and it is changed in place.
     */
    protected List<BaseBean> getBaseBeans() {
        return null;
    }

    /**
     * 选择子工单触发
     */
    public void onSubWorkOrderChanged(FormSubFieldBean bean) {
        // Finds the first FormSubFieldBean in the list with the same netFieldId and rebuilds the
        // rows right after it, using the content of that list bean.
        List<BaseBean> list = getBaseBeans();
        if (list == null) return;
        for (int i = 0; i < getBaseBeans().size(); i++) {
            BaseBean baseBean = getBaseBeans().get(i);
            if (baseBean.netFieldId == bean.netFieldId && baseBean instanceof FormSubFieldBean) {
                FormSubFieldBean subFieldBean = (FormSubFieldBean) baseBean;
                handleSubForm(subFieldBean, i + 1);
                return;
            }
        }
    }

    @Override
    public void initData() {

    }
}
