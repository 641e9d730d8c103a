/*
 * Abstract base for fragments that show one GeoObject as a card. Subclasses provide getItem and
 * setItem, and the base passes a click anywhere on the root view to a listener taken from the host
 * activity. Each instance owns a single-thread executor created in onCreate and shut down in
 * onDestroy, plus a Handler and the feed item URL for subclasses. The listener is set on attach
 * only when the activity implements the interface and is cleared in onDetach, so a click before
 * attach or after detach does nothing.
 */
package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * カード形式で詳細を表示するフラグメント.
 *
 */
public abstract class CardLikeDetailFragment extends Fragment {

	// コールバックリスナ
	public interface CardLikeDetailFragmentListener {

		// カードが操作された.
		public void onClickCardLikeDetailFragment(CardLikeDetailFragment fragment);
	}

	// コールバックリスナ
	protected CardLikeDetailFragmentListener listener;

	// エグゼキュータ
	protected ExecutorService executor;

	// ハンドラ
	protected Handler handler = new Handler();

	// API URL
	protected String identifier;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// リスナを取得する.
		FragmentActivity activity = getActivity();
		// instanceof is already false for null, so only a host activity that implements the
		// interface becomes the listener.
		if ((activity != null) && (activity instanceof CardLikeDetailFragmentListener)) {
			listener = (CardLikeDetailFragmentListener)activity;
		}
	}

	// GeoObjectを返す.
	public abstract GeoObject getItem();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// エグゼキュータを作成する.
		executor = Executors.newSingleThreadExecutor();

		// API URLを取得する.
		identifier = ApiUrls.getFeedItemUrl(getContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// エグゼキュータをシャットダウンする.
		executor.shutdown();
		// shutdownNow interrupts any task a subclass still has running when the fragment is
		// destroyed.
		executor.shutdownNow();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// リスナをクリアする.
		listener = null;
	}

	// GeoObjectを設定する.
	public abstract void setItem(GeoObject item);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// カードのビューにリスナを設定する.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A null listener means the host does not implement the interface or the fragment
				// has detached, and then the click is ignored.
				CardLikeDetailFragmentListener listener = CardLikeDetailFragment.this.listener;
				if (listener != null) {
					listener.onClickCardLikeDetailFragment(CardLikeDetailFragment.this);
				}
			}
		});
	}

	/**
	 * Both onAttach overloads assign the same host activity, so whichever one runs gives the same
	 * listener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// リスナを取得する.
		if ((activity != null) && (activity instanceof CardLikeDetailFragmentListener)) {
			listener = (CardLikeDetailFragmentListener)activity;
		}
	}
}
