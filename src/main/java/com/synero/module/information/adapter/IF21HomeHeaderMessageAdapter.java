/*
 * Shows pending messages as swipeable cards in a header pager, each with a title, content and app
 * icon. Each card has two actions that call InformationApi with the current city id and the
 * message id: the delete icon asks for confirmation and then marks the message ignored, and the
 * card body marks it read and opens its dispatch url after signing it. On a success code the
 * message is removed from the shared list and every page is rebuilt. When the list becomes empty,
 * the registered hideRecycleViewListener is told to hide the whole view. An optional loop mode
 * reports a huge page count and maps each page back to a message by modulo.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.information.R;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.MessageItemBean;
import com.synero.module.information.util.IFUrlSignUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.FormBody;

public class IF21HomeHeaderMessageAdapter extends RecyclingPagerAdapter {

    private Context mContext;
    /**
     * The caller's list is kept by reference and shrunk in place on each successful ignore or
     * read, so the caller sees the removals too.
     */
    private List<MessageItemBean> mList;
    private boolean isInfiniteLoop;
    /**
     * Taken once in the constructor; only getPosition reads it, as the divisor in loop mode.
     */
    private int size;

    /**
     * list must not be null because its size is read at once; loop mode starts off.
     */
    public IF21HomeHeaderMessageAdapter(Context mContext, List<MessageItemBean> list){
        this.mContext = mContext;
        this.mList = list;
        this.size = list.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount(){
        // In loop mode the pager sees Integer.MAX_VALUE pages, so it can keep swiping forward;
        // otherwise it sees one page per message.
        return isInfiniteLoop ? Integer.MAX_VALUE : mList.size();
    }

    /**
     * get really position
     * @param position
     * @return
     */
    private int getPosition(int position){
        // Example: with size 3 in loop mode, position 7 maps to 7 % 3 = 1; without looping the
        // position is used as is.
        return isInfiniteLoop ? position % size : position;
    }

    /**
     * get last item position
     * @return
     */
    private int getLastItemPosition(){
        // Index of the last message, or -1 once the list is empty.
        return this.mList.size() - 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        View view;
        // A new page inflates the layout and caches its views in a ViewHolder stored as the tag; a
        // recycled page reads the holder back, so findViewById runs once per inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.if_style_21_home_header_message_item, container, false);
            holder.iv_message_logo =  view.findViewById(R.id.iv_message_logo);
            holder.tv_message_title =  view.findViewById(R.id.tv_message_title);
            holder.iv_message_delete =  view.findViewById(R.id.iv_message_delete);
            holder.tv_message_content =  view.findViewById(R.id.tv_message_content);
            holder.ll_message =  view.findViewById(R.id.ll_message);
            holder.cv_left =  view.findViewById(R.id.cv_left);
            holder.cv_right =  view.findViewById(R.id.cv_right);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The side cards frame the middle card. The left one is hidden on the first page and the
        // right one on the last page, and INVISIBLE keeps their space so the middle card keeps its
        // width.
        if (position == 0){
            holder.cv_left.setVisibility(View.INVISIBLE);
        }else{
            holder.cv_left.setVisibility(View.VISIBLE);
        }

        if (position == getLastItemPosition()){
            holder.cv_right.setVisibility(View.INVISIBLE);
        }else{
            holder.cv_right.setVisibility(View.VISIBLE);
        }

        // The adapter position is mapped to a list index through getPosition.
        final MessageItemBean mess = mList.get(getPosition(position));
        // mess is final so the listeners below act on the message bound to this page, not on
        // whatever sits at this position later.
        holder.tv_message_title.setText(mess.getTitle());
        holder.tv_message_content.setText(mess.getContent());
        ImageUtil.getInstance().displayImage(mContext, holder.iv_message_logo, mess.getApp_ico(), R.drawable.m_default_circle);

        holder.iv_message_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // 弹窗
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("您确定要忽略此信息？");
                // The ignore request runs on the io scheduler and its result is handled on the
                // main thread, where the list and the UI may be changed.
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 调接口
                        HttpFactory.INSTANCE.getService(InformationApi.class).putIgnoreMessage(AppCenter.INSTANCE.appConfig().getCityId() + "", mess.getId() + "", new FormBody.Builder().build())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<DataResult>(){
                                    @Override
                                    public void onSubscribe(Disposable d) {}

                                    @Override
                                    public void onNext(DataResult result) {
                                        // Only code 0 counts as success; any other code leaves the
                                        // list alone and shows the server's message.
                                        if (result.getCode() == 0){
                                            // remove(Object) drops the first element equal to this
                                            // message, whatever its current index.
                                            mList.remove(mess);
                                            if (mList.size() == 0 && viewListener != null){
                                                viewListener.onViewGone(); // 设置整个布局不可见
                                            }
                                            // Combined with getItemPosition returning
                                            // POSITION_NONE, this makes the pager rebuild every
                                            // page, so the edge cards are recomputed for the
                                            // shorter list.
                                            notifyDataSetChanged();
                                            Toast.makeText(mContext, "忽略成功", Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // A failed request leaves the list unchanged and shows
                                    // nothing.
                                    @Override
                                    public void onError(Throwable e) {}

                                    @Override
                                    public void onComplete() {}
                                });
                    }
                });
                // Cancelling only closes the dialog; no request is sent.
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        holder.ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标记已阅读并跳转
                if (TextUtils.isEmpty(mess.getDispatch())) return;
                // The read request is started and navigation goes on without waiting, so the
                // dispatch url opens whatever the request later returns.
                HttpFactory.INSTANCE.getService(InformationApi.class).putReadMessage(AppCenter.INSTANCE.appConfig().getCityId() + "", mess.getId() + "", new FormBody.Builder().build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>(){
                            @Override
                            public void onSubscribe(Disposable d) {}

                            @Override
                            public void onNext(DataResult result) {
                                // Same handling as for ignore, but without a success toast:
                                // remove, hide the view when empty, rebuild the pages.
                                if (result.getCode() == 0){
                                    mList.remove(mess);
                                    if (mList.size() == 0 && viewListener != null){
                                        viewListener.onViewGone(); // 设置整个布局不可见
                                    }
                                    notifyDataSetChanged();
                                }else{
                                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {}

                            @Override
                            public void onComplete() {}
                        });
                // The url is not empty here because of the early return, so it always goes through
                // IFUrlSignUtil.signatureQuary before Dispatcher opens it.
                String ryUrl =mess.getDispatch();
                String rUrl = !TextUtils.isEmpty(ryUrl) ? IFUrlSignUtil.signatureQuary(ryUrl) : ryUrl;
                Dispatcher.dispatch(rUrl, mContext);
            }
        });

        return view;
    }

    /**
     * Caches the views of one page; getView stores it in the page's tag.
     */
    public class ViewHolder{
        public ImageView iv_message_logo;
        public TextView tv_message_title;
        public ImageView iv_message_delete;
        public TextView tv_message_content;
        public LinearLayout ll_message;
        public CardView cv_left;
        public CardView cv_right;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * This setter returns the adapter so calls can be chained. getCount and getPosition read the
     * flag on every call, so it should be set before the pager first asks for the count.
     */
    public IF21HomeHeaderMessageAdapter setInfiniteLoop(boolean infiniteLoop) {
        isInfiniteLoop = infiniteLoop;
        return this;
    }

    /**
     * This listener is optional; while it is null, emptying the list only rebuilds the now empty
     * pager.
     */
    private hideRecycleViewListener viewListener;

    public IF21HomeHeaderMessageAdapter setHideViewListener(hideRecycleViewListener listener){
        this.viewListener = listener;
        return this;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every page as changed, so each notifyDataSetChanged
        // destroys and recreates all pages instead of keeping the old ones.
        return POSITION_NONE;
    }

    /**
     * Called once the last message has been removed, so the host can hide the header.
     */
    public interface  hideRecycleViewListener{
        void onViewGone();
    }
}
