/*
 * Shows one news article inside the app's main activity and lets the user save, share and follow
 * related articles. When onCreateView runs, it takes the HTML cached on the Article or downloads
 * it from loadUrl. renderView then splits that HTML into text views and image views inside
 * viewArcParent, and may place the activity's native ad view after the fourth paragraph break of a
 * long text block. After the body it requests related articles and appends a heading and one
 * tappable row for each. Night mode is read from preferences when the view is created, and
 * changeViewMode flips it and renders the cached content again.
 */
package com.cylatra.docbao24h.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cylatra.docbao24h.ImageViewActivity;
import com.cylatra.docbao24h.MainActivity;
import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.base.BaseFragment;
import com.cylatra.docbao24h.base.BaseLoadData;
import com.cylatra.docbao24h.core.AccentRemover;
import com.cylatra.docbao24h.core.Common;
import com.cylatra.docbao24h.custom.ContentImageView;
import com.cylatra.docbao24h.custom.ContentTextView;
import com.cylatra.docbao24h.model.Article;
import com.cylatra.docbao24h.request.LoadListArticle;
import com.cylatra.docbao24h.request.LoadStringFromUrl;
import com.cylatra.docbao24h.sqlite.DbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

public class ViewArcFragment extends BaseFragment{
	private String loadUrl;
	private TextView webViewArticle;
	private Article article;
	/**
	 * Chooses which menu key is passed to showMenu; it is true by default, and
	 * setBtnSaveShow(false) picks the saved-article menu.
	 */
	private boolean isBtnSaveShow = true;
	private boolean isNightView = false;
	/**
	 * Holds the URLs of images that loaded at least 100 px wide, in the order they finished
	 * loading. It is rebuilt on every render and handed to the image viewer.
	 */
	private ArrayList<String> arrayImageView;
	/**
	 * Root view used by renderView and setViewMode; it is null until onCreateView has inflated it.
	 */
	View v;
	public void setArticle(Article article) {
		this.article = article;
	}
	public Article getArticle() {
		return article;
	}
	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}
	public void setBtnSaveShow(boolean isBtnSaveShow) {
		this.isBtnSaveShow = isBtnSaveShow;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.fragment_view_arc, container, false);
		// Night mode is read from preferences only here; changeViewMode flips the field but does
		// not write the preference back.
		isNightView = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("setting_is_night_view", false);
		webViewArticle = (TextView) v.findViewById(R.id.webViewArticle);
		// Must come after both the inflate and the findViewById above, because setViewMode uses v
		// and webViewArticle.
		setViewMode(isNightView);
		
		track("view-tintuc-new");
		
		viewOnline();
		
		return v;
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(isBtnSaveShow) {
			showMenu(menu, "viewArc");
		}else {
			showMenu(menu, "viewSavedArcFragment");
		}
		
	}
	
	private void viewOnline() {
		
		webViewArticle.setText(getString(R.string.txtDataLoading));
		// A null article makes article.content throw here, and the catch restarts the app instead
		// of continuing without an article.
		try {
			if(article.content != null) {
				renderView(article.content);
				return;
			}
		}catch(Exception e) {
			restartApp();
			return;
		}
		
		// Both callbacks return early when the fragment is no longer attached, and they touch
		// views only inside runOnUiThread.
		new LoadStringFromUrl("viewArcFragment", loadUrl, new BaseLoadData.DataDownloadListener() {
			
			@Override
			public void dataDownloadedSuccessfully(final Object data) {
				
				if(getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						String htmldata = (String) data;
						if(htmldata == null) {
							htmldata = getString(R.string.txtCanNotLoadData);
						}else {
							// Caching the content lets changeViewMode re-render without downloading
							// again; the error text is not cached, so a later open downloads again.
							article.content = htmldata;
						}
						renderView(htmldata);
					}
				});
			
			}
			
			@Override
			public void dataDownloadFailed() {
				
				if(getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						webViewArticle.setText(getString(R.string.txtCanNotLoadData));
						
					}
				});
				
			}
		}).run();
	}
	
	
	public void renderView(String shtml) {
		try {
			// This ad view belongs to the activity and is shared by every render. isSpaced keeps
			// it to at most one insertion per call.
			View nativeAdView = ((MainActivity)getActivity()).nativeInsideAdview;
			boolean isSpaced = false;
			ArrayList<View> viewItems = new ArrayList<>();
			this.arrayImageView = new ArrayList<>();
			ArrayList<Object> thisitems = new ArrayList<>();
			Spanned spanned = Html.fromHtml(shtml);
			int last = 0;
			// getSpans does not promise positional order, so the spans are sorted by start offset.
			// This keeps subSequence(last, next) moving forward; if sorting throws, the unsorted
			// array is used.
			Object[] spans = spanned.getSpans(0, Integer.MAX_VALUE, Object.class);
			try {
				final Object[] ospans = spans.clone();
				Arrays.sort(ospans, new Comparator<Object>() {

					@Override
					public int compare(Object lhs, Object rhs) {
						return spanned.getSpanStart(lhs) - spanned.getSpanStart(rhs);
					}
				});
				spans = ospans;
			}catch(Exception e) {
				e.printStackTrace();
			}
			for (int i = 0; i < spans.length; i++) {
				Object currentSpan = spans[i];
				if (currentSpan instanceof ImageSpan) {
					int next = spanned.getSpanStart(currentSpan);
					// Takes the text between the previous image and this one; two adjacent images
					// produce an empty text chunk between them.
					CharSequence cs = spanned.subSequence(last, next);
					final CharSequence cs2 = new SpannableStringBuilder(cs);
					thisitems.add(cs2);
					// Moves last past the image's placeholder character so that it does not appear
					// in the next text chunk.
					last = spanned.getSpanEnd(currentSpan);
					String imgUrl = ((ImageSpan)currentSpan).getSource();
					if(imgUrl != null && !imgUrl.startsWith("http")) {
						imgUrl = "http:" + imgUrl;
					}
					if (imgUrl != null) {
						// This span has no drawable; it only carries the URL into the layout loop
						// below, where instanceof ImageSpan marks it as an image.
						ImageSpan s = new ImageSpan(null, imgUrl);
						thisitems.add(s);
					}
				}

			}
			// add Last text
			CharSequence cs = new SpannableStringBuilder(spanned.subSequence(last, Math.max(last, spanned.length()-1)));
			// The trailing chunk stops one character before the end. Math.max keeps the range
			// valid when last has already reached the end, for example length 10 and last 10 gives
			// subSequence(10, 10), which is empty.
			thisitems.add(cs);
			
			LinearLayout layout = (LinearLayout)v.findViewById(R.id.viewArcParent);
			// Clearing first means a re-render from changeViewMode replaces the body and the
			// related list instead of appending a second copy.
			layout.removeAllViews();
			
			for (final Object part : thisitems) {
				View view = null;
				if (part instanceof ImageSpan) {
					final ContentImageView networkImageView = new ContentImageView(getActivity());
					networkImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							openImageViewActivity(getActivity(), ((ImageSpan) part).getSource());
						}
					});
					networkImageView.setAdjustViewBounds(true);
					// Picasso loads the image asynchronously. In onSuccess, images narrower than
					// 100 px are hidden, and the others are recorded once each in arrayImageView,
					// so the viewer's order follows load completion, not page order.
					Picasso.get()
						.load(Uri.parse(((ImageSpan)part).getSource()))
						.into(networkImageView, new Callback() {
							
							@Override
							public void onSuccess() {
								if(networkImageView.getDrawable().getIntrinsicWidth() < 100) {
									networkImageView.setVisibility(View.GONE);
								}else {

									
									String url = ((ImageSpan)part).getSource();
									if(arrayImageView.indexOf(url) < 0) {
										arrayImageView.add(url);
									}
								}
								
							}
							
							@Override
							public void onError(Exception e) {
								
							}
						});
					view = networkImageView;
				} else {
					Stack<Integer> newLineLocations = null;
					try {
						// Text chunks are built as SpannableStringBuilder above; if the cast or
						// the scan fails, an empty stack means the chunk is not split.
						newLineLocations =	getNewLineLocations((SpannableStringBuilder) part);
					}catch(Exception e) {
						newLineLocations = new Stack<>();
						e.printStackTrace();
					}
					
					// Split a long text block after its fourth paragraph break and put the native ad in between
					if(newLineLocations.size() >= 5 && !isSpaced) {
						SpannableStringBuilder sbd = (SpannableStringBuilder) part;
						int len = sbd.length();
						SpannableStringBuilder sbd1 = (SpannableStringBuilder) sbd.subSequence(0, newLineLocations.get(3));
						SpannableStringBuilder sbd2 = (SpannableStringBuilder) sbd.subSequence(newLineLocations.get(3), len - 1);
						ContentTextView t1 = new ContentTextView(getActivity());
						ContentTextView t2 = new ContentTextView(getActivity());
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
						int textSize = settings.getInt("setting_textsize", 20);
						// A stored size of 20 or less becomes 18, and anything above 20 is used as
						// is, in sp because setTextSize(float) is used.
						if(textSize <= 20) {
							textSize = 18;
						}
						t1.setTextSize(textSize);
						t2.setTextSize(textSize);
						t1.setText(sbd1);
						t2.setText(sbd2);
						try {
							t1.setTextColor(isNightView ? getResources().getColor(R.color.white_smoke) :getResources().getColor(R.color.black));
							t2.setTextColor(isNightView ? getResources().getColor(R.color.white_smoke) :getResources().getColor(R.color.black));
						}catch(Exception e) {
							t1.setTextColor(getResources().getColor(R.color.gray));
							t2.setTextColor(getResources().getColor(R.color.gray));
						}
						
						viewItems.add(t1);
						// When there is no ad view, isSpaced stays false, so a later long chunk is
						// split as well, with t1 and t2 simply placed next to each other.
						if(nativeAdView != null) {
							viewItems.add(nativeAdView);
							isSpaced = true;
						}
						viewItems.add(t2);
						// Skips the shared add below, because t1 and t2 have already been queued.
						continue;
					}else {
						final ContentTextView t = new ContentTextView(getActivity());
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
						int textSize = settings.getInt("setting_textsize", 20);
						if(textSize <= 20) {
							textSize = 18;
						}
						t.setTextSize(textSize);
						t.setText((SpannableStringBuilder) part);
						try {
							t.setTextColor(isNightView ? getResources().getColor(R.color.white_smoke) :getResources().getColor(R.color.black));
						}catch(Exception e) {
							t.setTextColor(getResources().getColor(R.color.gray));
						}
						view = t;
					}
				}

				
				if(view != null) {
					viewItems.add(view);
				}
			}
			for (View v : viewItems) {
				try {
					// Skips any view that already has a parent, such as the shared ad view if
					// something else still holds it, because addView would throw for it.
					if(v.getParent() == null) {
						layout.addView(v);
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
				
			}
			
			// Related articles are requested after the body views, so their rows are added below
			// the article text.
			getRelatedArcs(layout);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		
		// History is saved after every render, including error-text renders and re-renders, and
		// even when the layout code above threw.
		DbHelper.getInstance().saveReadHistory(article);
	}
	/**
	 * Returns, in ascending order, the start of each "\n\n" run whose previous character is not a
	 * newline; a run at index 0 is ignored. Example: "a\n\n\nb\n\nc" gives 1 and 5, because the
	 * run at 2 follows a newline.
	 */
	private Stack<Integer> getNewLineLocations(Spanned prevText) {
		Stack<Integer> ret = new Stack<>();
		String str = prevText.toString();
		int index = str.indexOf("\n\n");
		while(index >= 0) {
			if(index > 0) {
				if(str.charAt(index-1) != '\n') {
					ret.push(index);
					index = str.indexOf("\n\n", ret.peek() + 1);
				}else {
					index = str.indexOf("\n\n", index + 1);
				}
			}else {
				index = str.indexOf("\n\n", index + 1);
			}
			if(index >= str.length()) {
				index = -1;
			}
		}
		return ret;
	}
	/**
	 * Requests related articles by the current id. On success it appends a heading and one row per
	 * article to pview; a failed request leaves the layout unchanged.
	 */
	private void getRelatedArcs(final ViewGroup pview) {
		try {
			new LoadListArticle("viewArcFragment", "http://api-host.example/api/get_related_arc?arcid=" + article.id, new BaseLoadData.DataDownloadListener() {
				
				@Override
				public void dataDownloadedSuccessfully(final Object data) {
					if(getActivity() == null) {
						showLog("activity is null, no action");
						return;
					}
					// A null result would throw inside the row loop, and the catch around the loop
					// swallows it.
					final Article[] arcs = (Article[]) data;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								TextView tv = new TextView(getActivity().getApplicationContext());
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
								tv.setTextColor(isNightView ? getResources().getColor(R.color.white_smoke) : getResources().getColor(R.color.black));
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(Common.getRealDP(5, getActivity().getApplicationContext()),
										Common.getRealDP(15, getActivity().getApplicationContext()),
										Common.getRealDP(5, getActivity().getApplicationContext()),
										Common.getRealDP(8, getActivity().getApplicationContext()));
								tv.setLayoutParams(params);
								tv.setText(getString(R.string.txt_related));
								pview.addView(tv);
								
								LayoutInflater layoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
								for (final Article a : arcs) {
									LinearLayout v;
									if(isNightView) {
										v = (LinearLayout) layoutInflater.inflate(R.layout.my_grid_night, null, false);
									}else {
										v = (LinearLayout) layoutInflater.inflate(R.layout.my_grid, null, false);
									}
										
									TextView title = (TextView) v.findViewById(R.id.title);
									TextView source = (TextView) v.findViewById(R.id.source);
									ImageView mImav = (ImageView) v.findViewById(R.id.imageviewThumb);
									title.setText(a.title);
									// Keeps the text before the first hyphen, so "Name - Section"
									// shows as "Name ". The trimmed value is stored on the
									// Article, which the click handler passes on.
									a.source = a.source.split("-")[0];
									source.setText(a.source);
									if(a.thumb != null) {
										Picasso.get()
										.load(a.thumb)
										.resize(Common.placeHolderWidth, Common.placeHolderHeight)
										.placeholder(Common.getPlaceHolder(getActivity().getApplicationContext(), isNightView))
										.into(mImav);
									}
									v.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// The new fragment is added over the hidden main
											// fragment and put on the back stack, so Back returns
											// to the list.
											ViewArcFragment fv = new ViewArcFragment();
											fv.setLoadUrl("http://api-host.example/api/get_noi_dung_tin_new?arcid=" + a.id);
											fv.setArticle(a);
											getActivity().getSupportFragmentManager().beginTransaction().hide(getActivity().getSupportFragmentManager().findFragmentByTag("mainFragment"))
											.add(R.id.content_frame, fv, "viewArcFragment")
											.addToBackStack(null).commit();
											ListArticleFragment.countArcViewed++;
										}
									});
									pview.addView(v);
								}
							}catch(Exception e) {
								e.printStackTrace();
							}
							
						}
					});
					
				}
				
				@Override
				public void dataDownloadFailed() {
					
					
					
				}
			}).run();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the JSON array stored under "savedArc" and appends the current article unless an entry
	 * with the same id is already there. It writes the array back synchronously with commit, and
	 * any cached content is saved along with the article.
	 */
	public void savearc() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String arrString = settings.getString("savedArc", null);
		ArrayList<Article> arrayList = new ArrayList<>();
		if(arrString != null) {
			Article[] arrs = Common.getGsonInstance().fromJson(arrString, Article[].class);
			 Collections.addAll(arrayList, arrs);
		}
		boolean chk = false;
		for (Article article : arrayList) {
			if(article.id.compareTo(this.article.id) == 0) {
				chk = true;
				break;
			}
		}
		if(!chk) {
			arrayList.add(article);
		}
		String json = Common.getGsonInstance().toJson(arrayList);
		settings.edit().putString("savedArc", json).commit();
		
		showToast("Đã lưu tin");
	}
	
	public void shareArc() {
		try {
			// The shared link is made of a slug of the accent-stripped title followed by "-" and
			// the article id.
			ShareDialog shareDialog = new ShareDialog(this);
			ShareLinkContent content = new ShareLinkContent.Builder()
			.setContentTitle(article.title)
			.setContentUrl(Uri.parse("http://share-site.example/bai-viet/" + Common.toSlug(AccentRemover.removeAccent(article.title)) + "-" + article.id))
			.build();
			shareDialog.show(content);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	
	
	/**
	 * The viewer receives the image list as it stands at the moment of the click, so images still
	 * loading are not in it.
	 */
	private void openImageViewActivity(Context context, String startUrl) {
		Intent i = new Intent(context, ImageViewActivity.class);
		i.putStringArrayListExtra("imagelist", arrayImageView);
		i.putExtra("startlink", startUrl);
		startActivity(i);
	}
	
	/**
	 * Exceptions are ignored, so calling this before v has been inflated does nothing.
	 */
	private void setViewMode(boolean isNight) {
		try {
			LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.viewArcParent);
			if(isNight) {
				mainLayout.setBackgroundColor(getResources().getColor(R.color.main_layout_bg_night));
				webViewArticle.setTextColor(getResources().getColor(R.color.white));
			}else {
				mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
				webViewArticle.setTextColor(getResources().getColor(R.color.black));
			}
		}catch(Exception e) {
			
		}
		
	}
	/**
	 * When no content has been cached yet, only the background and the loading-text colour change.
	 * A download still pending later renders with the new flag, because renderView reads
	 * isNightView when it runs.
	 */
	public void changeViewMode() {
		isNightView = !isNightView;
		setViewMode(isNightView);
		if(article.content != null) {
			renderView(article.content);
		}
	}
	
	
}
