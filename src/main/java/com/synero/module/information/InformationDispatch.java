/*
 * Routes a params map to content screens by its "act" value, compared without regard to case:
 * pictureDetail, atlas and picture open IFAlbumShowActivity, search opens IFSearchActivity,
 * information and comment open IFMyInformationActivity. openchannel and index build an
 * IFMainFragment for the "pid" param and either hand it back through the listener or register it
 * with LoadFragmentUtil under a fresh tag and open BaseFragmentLoadActivity to host it. Maps
 * without "act", and unknown acts, do nothing.
 */
package com.synero.module.information;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.activity.IFAlbumShowActivity;
import com.synero.module.information.activity.IFMyInformationActivity;
import com.synero.module.information.activity.IFSearchActivity;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;

import java.util.HashMap;

/**
 * 内容
 */

public enum InformationDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "ReadingDispatch";
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            if (context == null){
                // Falls back to the application context when the caller gives none.
                context = PalauApplication.getContext();
            }
            if (act != null && act.equalsIgnoreCase("pictureDetail")){
                Intent intent = new Intent(context , IFAlbumShowActivity.class);
                String id = params.get("id");
                // The id is passed as is, so a missing id arrives as null; the atlas and picture
                // branches below prepend "" and turn a missing id into the string "null".
                intent.putExtra("id",id);
                intent.putExtra("title",params.get("title"));
                // Every launch in this method adds NEW_TASK whatever kind of context was given.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if (act != null && act.equalsIgnoreCase("atlas")){
                Intent intent = new Intent(context , IFAlbumShowActivity.class);
                intent.putExtra("id",""+params.get("id"));
                intent.putExtra("title",params.get("title"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if (act != null && act.equalsIgnoreCase("picture")){
                Intent intent = new Intent(context , IFAlbumShowActivity.class);
                intent.putExtra("id",""+params.get("id"));
                intent.putExtra("title",params.get("title"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if (act != null && act.equalsIgnoreCase("search")){
                Intent intent = new Intent(context , IFSearchActivity.class);
                // The "url" param becomes the "dispatch" extra, and "q" becomes the keyword; a
                // missing url is sent as the string "null".
                intent.putExtra("dispatch",""+params.get("url"));
                intent.putExtra("keyword",params.get("q"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if (act != null && (act.equalsIgnoreCase("openchannel") || act.equalsIgnoreCase("index"))){
                // Only the exact value "1" selects the return-to-caller path; nothing happens on
                // it when pid is empty or no listener was given.
                if ("1".equals(params.get("fragment"))){// 以fragment形式返回给调用方
                    String pid = params.get("pid");
                    if (!TextUtils.isEmpty(pid)){
                        if (null != listener) {
                            HashMap<String, Object> response = new HashMap<>();
                            IFMainFragment fragment;
                            fragment = IFMainFragment.newInstance(pid,false,false,false,"","");
                            if (null != fragment) {
                                // The map carries the fragment under "response"; the listener is
                                // called even when the map stays empty.
                                response.put("response", fragment);
                            }
                            listener.onBack(response ,null);
                        }
                    }

                }else {
                    String pid = params.get("pid");
                    // A null or empty title is normalised to "".
                    String title = TextUtils.isEmpty(params.get("title"))?"":params.get("title");
                    if (!TextUtils.isEmpty(pid)){
                        // Adding the action and the current time makes each launch register under
                        // a distinct tag, e.g. "ReadingDispatch" + "index" + the milliseconds.
                        String fragmentTag = TAG + act + System.currentTimeMillis();
                        // Only the presence of the isNeedSearch key counts, not its value; it
                        // selects the overload with the extra false argument.
                        if (params.containsKey("isNeedSearch")) {
                            LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, IFMainFragment.newInstance(pid, false, true, true, "" + title, "",false));
                        }else
                        {
                            LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTag, IFMainFragment.newInstance(pid, false, true, true, "" + title, ""));
                        }
                        Intent infoIntent = new Intent(context , BaseFragmentLoadActivity.class);
                        // The activity receives only the tag under which the fragment was
                        // registered with LoadFragmentUtil above.
                        infoIntent.putExtra("fragmentTAG", fragmentTag);
                        infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(infoIntent);
                    }
                }
            }else if(act != null && (act.equalsIgnoreCase("information") || act.equalsIgnoreCase("comment"))){
                // Both acts open the same screen, and no params are passed to it.
                Intent intent =new Intent(context,IFMyInformationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
