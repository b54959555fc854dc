/*
 * Posts a ready multipart body to a server path and passes the resultCode, or null on failure, to
 * the callback.
 */
package com.qx.asynctask;

import com.qx.m_interface.ServerRespondInterface;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 上传文件（multipart），交出 resultCode
 */
public class UploadFileTask extends ResultCodeTask<ServerRespondInterface> {

	public UploadFileTask(String path, MultipartEntity entity) {
		// Goes through the entity constructor, so the multipart body is sent as given rather than
		// as an encoded form.
		super(path, entity);
	}

	@Override
	protected void deliver(ServerRespondInterface callback, String resultCode) {
		callback.onRequstRespond(resultCode);
	}
}
