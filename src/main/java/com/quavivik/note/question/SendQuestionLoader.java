/*
 * Posts one question-related request to the sync endpoint in the background and delivers the raw
 * response string. The action code picks which NoteRequestBuilder method builds the parameters and
 * which ids must be non-empty. A missing id or an unhandled code returns null without any network
 * call. The result is kept and redelivered when the loader starts again.
 */
package com.quavivik.note.question;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.util.Hashtable;

import common.ApiEndpoints;
import common.NoteHttpHelper;
import common.NoteRequestBuilder;

public class SendQuestionLoader extends AsyncTaskLoader<String>
{

	private String classId;

	private String lessonId;

	private String questionId;

	private String answerId;

	private String askId;

	private String question;

	/**
	 * Only the codes 1, 3, 4 and 5 are handled. Any other value leaves params null.
	 */
	private int action;

	private String result;

	private boolean requested;

	private boolean loaded;

	public SendQuestionLoader(Context context, int action, String classId, String lessonId, String questionId, String answerId,
			String askId, String question)
	{
		super(context);
		this.classId = classId;
		this.lessonId = lessonId;
		this.questionId = questionId;
		this.answerId = answerId;
		this.askId = askId;
		this.question = question;
		this.action = action;
	}

	@Override
	public String loadInBackground()
	{
		// Stays null when the action matches no case, and the null check below then returns null.
		Hashtable<String, String> params = null;
		switch (action)
		{
			case 1:
			{
				// Example: for action 3 with answerId "", the method returns null here before any
				// parameters are built.
				if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(lessonId))
					return null;
				params = NoteRequestBuilder.createAddQuestionParams(getContext(), classId, lessonId, question);
			}
				break;
			case 5:
			{
				if (TextUtils.isEmpty(answerId))
					return null;
				params = NoteRequestBuilder.createEditParams(getContext(), answerId, question);
			}
				break;
			case 3:
			{
				if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(answerId))
					return null;
				params = NoteRequestBuilder.createReplyParams(getContext(), questionId, answerId, question);
			}
				break;
			case 4:
			{
				if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(answerId) || TextUtils.isEmpty(askId))
					return null;
				params = NoteRequestBuilder.createReplyToAskParams(getContext(), questionId, answerId, askId, question);
			}
				break;
		}
		if (null == params)
			return null;
		String body = NoteHttpHelper.buildRequestBody(params);
		return NoteHttpHelper.post(ApiEndpoints.SYNC_URL, body, getContext());
	}

	@Override
	public void deliverResult(String data)
	{
		// Null results are cached as well, so onStartLoading redelivers null rather than posting
		// again.
		result = data;
		loaded = true;
		super.deliverResult(data);
	}

	@Override
	protected void onStartLoading()
	{
		// The result is cached, so the request is posted only once per loader.
		if (loaded)
			deliverResult(result);
		else if (!requested)
		{
			// The flag is set before forceLoad, so a restart that comes before delivery does not
			// post a second time.
			requested = true;
			forceLoad();
		}
	}

}
