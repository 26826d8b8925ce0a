/*
 * Shows one work-order comment: its text, plus its attachments split into a media list (videos and
 * images) and a file list. initView reads the comment from the fragment arguments and attaches
 * both adapters, and initData then reads the `info` field that initView set. Tapping a media item
 * opens a video or image viewer directly. Tapping a file opens a dialog whose view and download
 * choices both go to doViewOrDownloadAttach, which plays, views or downloads the attachment.
 */
package com.sytenix.clink2.ui.worklist.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenix.clink2.R;
import com.sytenix.clink2.base.SytenixFragment;
import com.sytenix.clink2.base.adapter.SytenixAdapter;
import com.sytenix.clink2.base.adapter.id.LinearLayoutVerticalDecoration;
import com.sytenix.clink2.list.attach.AttachBean;
import com.sytenix.clink2.ui.image.view.aty.ImageActivity;
import com.sytenix.clink2.ui.image.view.aty.VideoActivity;
import com.sytenix.clink2.ui.session.view.impl.VoicePlayerDialog;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;
import com.sytenix.clink2.ui.worklist.view.adapter.FileChangedListener;
import com.sytenix.clink2.ui.worklist.view.adapter.vh.AttachFileViewHolder;
import com.sytenix.clink2.ui.worklist.view.adapter.vh.AttachViewHolder;
import com.sytenix.clink2.ui.worklist.view.dialog.CommentFileViewDialog;
import com.sytenix.clink2.util.DownloadHelper;
import com.sytenix.clink2.util.FileTypeUtil;
import com.sytenix.clink2.util.FileUtils;
import com.sytenix.clink2.widget.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class CommentInfoFragment extends SytenixFragment {
	/**
	 * Argument key read in initView. It is the same literal that WorkOrderCommentFragment uses as
	 * the extra name when it starts CommentInfoActivity.
	 */
	public static final String COMMENT_INFO = "comment_info";
	@BindView(R.id.tvContent)
	TextView tvContent;
	@BindView(R.id.mediaRecyclerView)
	RecyclerView mediaRecyclerView;
	@BindView(R.id.fileRecyclerView)
	RecyclerView fileRecyclerView;
	private WorkOrderScanResult.CommentsBean info;
	/**
	 * Each row click checks the file name: an mp4 opens VideoActivity with the URL as "videoUri",
	 * and any other type opens ImageActivity.
	 */
	private SytenixAdapter<AttachBean.AttachInfo, AttachViewHolder> mediaAdapter =
			new SytenixAdapter<AttachBean.AttachInfo, AttachViewHolder>(R.layout.frg_comment_media_item) {
				@Override
				protected AttachViewHolder viewHolder(View itemView) {
					return new AttachViewHolder(itemView);
				}

				@Override
				public View.OnClickListener getItemClickListener(AttachBean.AttachInfo bean) {
					return v -> {
						if (FileTypeUtil.getFileType(bean.getFileName()) == FileTypeUtil.FileType.mp4) {
							Intent intent = new Intent(requireContext(), VideoActivity.class);
							intent.putExtra("videoUri", bean.getUrl());
							startActivity(intent);
						} else {
							// The list holds only the tapped item's URL, so the viewer shows that
							// single image, and index 0 points at it.
							ArrayList<String> urls = new ArrayList<>();
							urls.add(bean.getUrl());
							Intent intent = new Intent(requireContext(), ImageActivity.class);
							intent.putExtra("index", 0);
							intent.putStringArrayListExtra("images", urls);
							startActivity(intent);
						}
					};
				}
			};
	/**
	 * Rows open a CommentFileViewDialog. The dialog's download callback maps to canView false, and
	 * its view callback maps to canView true.
	 */
	private SytenixAdapter<AttachBean.AttachInfo, AttachFileViewHolder> fileAdapter =
			new SytenixAdapter<AttachBean.AttachInfo, AttachFileViewHolder>(R.layout.frg_comment_info_file_item) {
				@Override
				protected AttachFileViewHolder viewHolder(View itemView) {
					return new AttachFileViewHolder(itemView, new FileChangedListener() {
						@Override
						public void onOpen(AttachBean.AttachInfo file, boolean delete) {
							CommentFileViewDialog dialog = new CommentFileViewDialog(file, new CommentFileViewDialog.FileOpListener() {
								@Override
								public void download(AttachBean.AttachInfo info) {
									viewOrDownloadAttach(info, false);
								}

								@Override
								public void view(AttachBean.AttachInfo info) {
									viewOrDownloadAttach(info, true);
								}
							});
							dialog.show(getParentFragmentManager());
						}
					});
				}
			};

	/**
	 * Forwards unchanged. The dialog callbacks call this rather than the worker method directly.
	 */
	private void viewOrDownloadAttach(AttachBean.AttachInfo info, boolean canView) {
		doViewOrDownloadAttach(info, canView);
	}

	// canView: open the attachment (play audio or view file); otherwise download it
	private void doViewOrDownloadAttach(AttachBean.AttachInfo info, boolean canView) {
		if (canView) {
			// An mp3 goes to the in-app voice player only when FileTypeUtil.canPlay also accepts
			// its name. Any other mp3, and every other type, is handed to DownloadHelper.viewFile.
			if (FileTypeUtil.getFileType(info.getFileName()) == FileTypeUtil.FileType.mp3 && FileTypeUtil.canPlay(info.getFileName())) {
				VoicePlayerDialog dialog = new VoicePlayerDialog(info.getUrl());
				// Shown on the child fragment manager, so the dialog belongs to this fragment
				// rather than its parent.
				dialog.show(getChildFragmentManager());
			} else {
				DownloadHelper.viewFile(this, info, null);
			}
		} else {
			DownloadHelper.downloadFile(requireContext(), info, (attachInfo, result) -> {
				// A screen left before the download ends shows nothing.
				if (!isAdded()) {
					return;
				}
				if (result) {
					// The saved file is looked up as <FileUtils.getFilePath(context,
					// "sytenix")>/attach/<fileName>. If the download reports success but no file
					// exists there, no toast is shown.
					File saveFile = new File(FileUtils.getFilePath(requireContext(), "sytenix") + File.separator + "attach", attachInfo.getFileName());
					if (saveFile.exists()) {
						toast(getString(R.string.downlaod_file_save, saveFile.getPath()), true);
					}
				} else {
					// Reached whenever the download callback reports false.
					toast(R.string.downlaod_file_failure, true);
				}
			});
		}
	}

	@Override
	protected void initView() {
		if (getArguments().containsKey(COMMENT_INFO)) {
			info = getArguments().getParcelable(COMMENT_INFO);
		}

		// info stays null when the key is absent or the stored parcelable is null. In that case
		// the host activity is finished and no adapter is attached.
		if (info == null) {
			requireActivity().finish();
			return;
		}

		mediaRecyclerView.addItemDecoration(new SpaceItemDecoration(4, 10));
		mediaRecyclerView.setAdapter(mediaAdapter);

		fileRecyclerView.addItemDecoration(new LinearLayoutVerticalDecoration(10));
		fileRecyclerView.setAdapter(fileAdapter);
	}

	@Override
	public void initData() {
		tvContent.setText(info.getContent());

		// Images and videos go to the media list, everything else to the file list
		ArrayList<AttachBean.AttachInfo> mediaAttaches = new ArrayList<>();
		ArrayList<AttachBean.AttachInfo> fileAttaches = new ArrayList<>();
		ArrayList<AttachBean.AttachInfo> attach = info.getAttach();
		// A null or empty attachment list leaves both lists empty, so initData hides both
		// RecyclerViews.
		if (attach != null && attach.size() > 0) {
			for (AttachBean.AttachInfo a : attach) {
				FileTypeUtil.FileType fileType = FileTypeUtil.getFileType(a.getFileName());
				// Any type other than mp4 or image goes to the file list. An mp3, for example, is
				// opened through the file dialog and reaches the voice player from there.
				if (fileType == FileTypeUtil.FileType.mp4 || fileType == FileTypeUtil.FileType.image) {
					mediaAttaches.add(a);
				} else {
					fileAttaches.add(a);
				}
			}
		}
		mediaAdapter.setData(mediaAttaches);
		fileAdapter.setData(fileAttaches);
		// A list with no items is set to GONE, so an empty section takes no space.
		mediaRecyclerView.setVisibility(mediaAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
		fileRecyclerView.setVisibility(fileAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return R.layout.frg_comment_info;
	}

}
