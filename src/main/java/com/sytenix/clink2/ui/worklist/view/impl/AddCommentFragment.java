/*
 * Screen for writing a comment on the item whose id arrives in the arguments, with media and file
 * attachments. The presenter holds the comment text and the attachment lists. It sends the lists
 * back through attachLimit, which redraws both adapters and the add controls. The adapters receive
 * this fragment as their FileChangedListener and call onAdd, onDelete and onOpen. Media comes from
 * the PictureSelector gallery through onActivityResult. Files come from FilePicker, which first
 * needs read-storage permission. When the commit succeeds, commentSuccess posts an event and
 * closes the activity.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.github.gzuliyujiang.filepicker.FilePicker;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sytenix.clink.tools.image.GlideEngine;
import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.ui.image.view.aty.ImageActivity;
import com.sytenix.clink2.ui.image.view.aty.VideoActivity;
import com.sytenix.clink2.ui.worklist.model.bean.event.AddCommnetEvent;
import com.sytenix.clink2.ui.worklist.present.AddCommentPresenter;
import com.sytenix.clink2.ui.worklist.view.AddCommentView;
import com.sytenix.clink2.ui.worklist.view.adapter.AddFileAdapter;
import com.sytenix.clink2.ui.worklist.view.adapter.AddMediaAdapter;
import com.sytenix.clink2.ui.worklist.view.adapter.FileChangedListener;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.util.UriTool;
import com.sytenix.clink2.widget.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCommentFragment extends SytenixFragment<AddCommentPresenter> implements AddCommentView,
        FileChangedListener {
    /**
     * Argument key for the int id that the presenter is created with.
     */
    public static final String KEY_ID = "id";
    /**
     * Request code that onRequestPermissionsResult uses to pick out the storage request made in
     * onAdd.
     */
    public static final int REQUEST_FILE_PERMISSION = 1664;

    @BindView(R.id.recyclerVideo)
    RecyclerView recyclerVideo;
    @BindView(R.id.recyclerAttach)
    RecyclerView recyclerAttach;
    @BindView(R.id.tvAddFileAttach)
    TextView tvAddFileAttach;
    @BindView(R.id.tvAddFileAttachTip)
    TextView tvAddFileAttachTip;
    @BindView(R.id.tvLimit)
    TextView tvLimit;
    @BindView(R.id.tvAddMedia)
    TextView tvAddMedia;

    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.tvAttachTip)
    TextView tvAttachTip;

    private AddMediaAdapter mediaAdapter;
    private AddFileAdapter fileAdapter;

    @Override
    protected void initView() {
        // Without an id no presenter or adapters are created, and the host activity is finished.
        if (getArguments().containsKey(KEY_ID)) {
            int id = getArguments().getInt(KEY_ID);
            mPresenter = new AddCommentPresenter(this, id);
            recyclerVideo.addItemDecoration(new SpaceItemDecoration(4, 10));
            // Both adapters get this fragment as their listener, which is how their add, delete
            // and open taps reach the methods below.
            mediaAdapter = new AddMediaAdapter(this);
            recyclerVideo.setAdapter(mediaAdapter);

            fileAdapter = new AddFileAdapter(this);
            recyclerAttach.setAdapter(fileAdapter);
        } else {
            requireActivity().finish();
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.frg_add_comment;
    }

    @Override
    public void initData() {
        // Runs after initView, when the presenter and both adapters already exist.
        mPresenter.notifyAttach();
    }

    @OnTextChanged(value = R.id.etComment, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void handleCommentChanged() {
        // The full text is sent after every edit, so the presenter holds the latest comment when
        // commitComment runs.
        String commentStr = etComment.getText().toString();
        mPresenter.updateComment(commentStr);
    }

    @OnClick({R.id.tvAdd, R.id.tvAddFileAttach})
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.tvAdd:
                mPresenter.commitComment();
                break;
            case R.id.tvAddFileAttach:
                // The attachment button always takes the file path. Media adding is reached only
                // when an adapter calls onAdd(true).
                onAdd(false);
                break;
            default:
        }
    }

    @Override
    public void attachLimit(ArrayList<File> mediaFiles, ArrayList<File> attachFiles, boolean showAddFileTip) {
        tvAddMedia.setVisibility(View.VISIBLE);
        tvAddFileAttach.setVisibility(View.VISIBLE);
        tvAddFileAttachTip.setVisibility(View.VISIBLE);
        tvAttachTip.setVisibility(View.GONE);

        if (attachFiles.size() > 0) {
            tvAttachTip.setVisibility(View.VISIBLE);
        }

        if (mediaFiles.size() > 0) {
            tvAddMedia.setVisibility(View.GONE);
        }

        if (!showAddFileTip) {
            tvAddMedia.setVisibility(View.GONE);
            tvAddFileAttach.setVisibility(View.GONE);
            tvAddFileAttachTip.setVisibility(View.GONE);
        }

        fileAdapter.setData(attachFiles);
        mediaAdapter.setAllowAddFile(showAddFileTip);
        mediaAdapter.setData(mediaFiles);
    }

    @Override
    public void commentSuccess() {
        // The event is posted before finishing, so subscribers learn that a comment was added.
        EventBus.getDefault().post(new AddCommnetEvent());
        requireActivity().finish();
    }

    @Override
    public void onAdd(boolean isMedia) {
        if (isMedia) {
            // Opens the gallery for images and videos, with the camera offered and no preview or
            // cropping. The number that can be picked is 5 minus what the presenter already
            // counts, so with 2 already added at most 3 more can be chosen. The selection comes
            // back in onActivityResult under CHOOSE_REQUEST.
            PictureSelectionModel model = PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofAll());

            model.imageEngine(GlideEngine.createGlideEngine());
            model.selectionMode(PictureConfig.MULTIPLE)
                    .maxSelectNum(5 - mPresenter.currentAddFileCount)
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
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            // A picked file goes to the presenter as a non-media attachment.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FilePicker picker = new FilePicker(requireActivity());
                picker.setInitDir(1, Environment.getExternalStorageDirectory());
                picker.setOnFilePickedListener(file -> {
                    mPresenter.addAttach(file, false);
                });
                picker.show();
            } else {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                // If the user grants the permission, onRequestPermissionsResult calls this method
                // again and the picker opens.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FILE_PERMISSION);
            }
        }
    }

    @Override
    public void onDelete(File file, boolean isMedia) {
        mPresenter.removeAttach(file, isMedia);
    }

    @Override
    public void onOpen(File file, boolean isMedia) {
        if (isMedia) {
            // The check ignores case, so "CLIP.MP4" opens the video player. Any other media file
            // is shown as a one-image gallery starting at index 0.
            if (file.getName().toLowerCase().endsWith(".mp4")) {
                Intent intent = new Intent(requireContext(), VideoActivity.class);
                intent.putExtra("videoUri", file.getPath());
                startActivity(intent);
            } else {
                ArrayList<String> images = new ArrayList<>();
                images.add(file.getPath());
                Intent intent = new Intent(requireContext(), ImageActivity.class);
                intent.putExtra("index", 0);
                intent.putStringArrayListExtra("images", images);
                startActivity(intent);
            }
        } else {
            FileUtils.openFile(requireContext(), file.getPath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_FILE_PERMISSION) {
            // f stays true only if every entry is granted, and the loop stops at the first denial.
            // An empty array never enters the loop, so f stays true.
            if (grantResults != null) {
                boolean f = true;
                for (int it : grantResults) {
                    f = it == PackageManager.PERMISSION_GRANTED;
                    if (!f) {
                        break;
                    }
                }
                if (f) {
                    onAdd(false);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Each selected path is tried first as a plain file, then as a URI resolved by
            // UriTool. An item that exists under neither form is dropped without notice.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                for (LocalMedia selectMedia : selectList) {
                    String path = selectMedia.getPath();

                    File file = new File(path);
                    if (file.exists()) {
                        mPresenter.addAttach(file, true);
                    } else {
                        // The path may be a content URI; resolve it to a file path
                        Uri uri = Uri.parse(path);
                        path = UriTool.getPath(requireContext(), uri);

                        file = new File(path);
                        if (file.exists()) {
                            mPresenter.addAttach(file, true);
                        }
                    }
                }
            }
        }
    }
}
