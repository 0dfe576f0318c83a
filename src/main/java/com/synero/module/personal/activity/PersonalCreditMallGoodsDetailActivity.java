/*
 * Shows one credit-mall item, fetched with the goods_id intent extra, and lets the user exchange
 * credits for it. onCreate reads the id, binds the views, then requests the detail; on success it
 * fills an image pager and the text fields, and parses stock and unit price into stockNumber and
 * credit_price. The exchange button opens a bottom popup whose minus and plus keys keep a quantity
 * between 0 and stockNumber and show quantity times price. Confirming a non-zero quantity asks
 * once more, then posts the exchange and, on success, offers to open the order detail screen with
 * the returned order id.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CreditMallGoodsAdapter;
import com.synero.module.personal.bean.CreditMallExchangeBean;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PersonalCreditMallGoodsDetailActivity extends BaseWiseActivity {
    private ImageView iv_back;
    private Button btn_exchange;

    private AutoScrollViewPager atoVpg;
    private TextView tv_num_pic;

    private TextView tv_title;
    private TextView tv_1_1;
    private TextView tv_1_2;
    private TextView tv_1_4;
    private TextView tv_1_5;
    private TextView tv_goods_note;
    private TextView tv_duihuan_note;
    private TextView tv_mianze;

    private CreditMallGoodsAdapter imagePagerAdapter;


    private String goods_name = "";
    private String goods_ID = "";
    /**
     * Image count, kept so the page listener can wrap pager positions into a 1-based counter.
     */
    private int picSize = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_goods_detail);
        setTitleView("");
        hideHeader();
        getIntentData();
        initView();
        getHttpData();
    }

    private void getIntentData() {
        goods_ID = getIntent().getStringExtra("goods_id");
    }


    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        btn_exchange = findViewById(R.id.btn_exchange);
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberPop();
            }
        });

        atoVpg = findViewById(R.id.ato_vpg);
        tv_num_pic = findViewById(R.id.tv_num_pic);
        tv_title = findViewById(R.id.tv_title);
        tv_1_1 = findViewById(R.id.tv_1_1);
        tv_1_2 = findViewById(R.id.tv_1_2);
        tv_1_4 = findViewById(R.id.tv_1_4);
        tv_1_5 = findViewById(R.id.tv_1_5);
        tv_goods_note = findViewById(R.id.tv_goods_note);
        tv_duihuan_note = findViewById(R.id.tv_duihuan_note);
        tv_mianze = findViewById(R.id.tv_mianze);
    }

    private void resetView(final CreditMallGoodsDetailBean bean) {
        goods_name = bean.getGoods_name() ;
        imagePagerAdapter = new CreditMallGoodsAdapter(getContext(), bean.getImgs());
        picSize = bean.getImgs().size();
        // Exactly one image turns looping off and hides the counter; otherwise looping is on and
        // the counter starts at 1.
        if (bean.getImgs().size() == 1) {
            imagePagerAdapter.setInfiniteLoop(false);
            tv_num_pic.setVisibility(View.GONE);
        } else {
            imagePagerAdapter.setInfiniteLoop(true);
            tv_num_pic.setVisibility(View.VISIBLE);
            tv_num_pic.setText("1/" + picSize);
        }

        atoVpg.setAdapter(imagePagerAdapter);
        atoVpg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (picSize > 0) {
                    // Positions can run past picSize while looping, so they wrap: with 3 images,
                    // position 7 gives 7 % 3 + 1 = 2, shown as "2/3". The picSize check keeps the
                    // modulus away from zero.
                    int pageI = i % picSize + 1;
                    tv_num_pic.setText(pageI + "/" + picSize);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Pages every 5000 ms, but auto scroll starts only when there is more than one image.
        atoVpg.setInterval(5000);
        atoVpg.setBorderAnimation(false);
        if (bean.getImgs().size() > 1) {
            atoVpg.startAutoScroll();
        }

        tv_title.setText(bean.getGoods_name());
        tv_1_1.setText(bean.getCredit_price());
        tv_1_2.setText(PersonalConstant.CreditName);
        tv_1_4.setText("" + bean.getMarket_price());
        tv_1_5.setText("库存" + bean.getStock());

        // Any parse failure zeroes both values: stock "5" with price "abc" leaves stockNumber 0
        // and credit_price 0, so the popup starts at 0 and plus does nothing.
        try {
            stockNumber = Integer.valueOf(bean.getStock());
            credit_price = Integer.valueOf(bean.getCredit_price());
        } catch (Exception e) {
            stockNumber = 0;
            credit_price = 0;
        }

        tv_goods_note.setText(bean.getDescription());
        tv_duihuan_note.setText(bean.getLingqu_note());
        tv_mianze.setText(bean.getMianze_note());
    }

    /**
     * The exchange button is enabled after a successful load and disabled after a failed one.
     */
    private void getHttpData() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getCreditMallGoodsDetail(goods_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallGoodsDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallGoodsDetailBean listBean) {
                        dismissDialog();
                        btn_exchange.setEnabled(true);
                        resetView(listBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        btn_exchange.setEnabled(false);
                    }
                });
    }

    /**
     * Reassigned to the newest popup's views each time showNumberPop runs; the popup's handlers
     * read the views through these fields.
     */
    private TextView tv_pop_1_2;
    private TextView tv_pop_21;
    private TextView tv_pop_22;
    /**
     * Both are set in resetView and read by the popup, which uses them to bound the quantity and
     * compute the total.
     */
    private int stockNumber = 0; //库存数量
    private int credit_price = 0; //兑换单价

    private void showNumberPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.personal_credit_goods_detail_show_pop, null);
        // Full-screen and focusable; outside touches are accepted, and the tv_pop_31 key dismisses
        // the popup.
        final PopupWindow mShowDialog = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        tv_pop_1_2 = contentView.findViewById(R.id.tv_pop_1_2);
        // The starting quantity is 1 when stock allows and 0 otherwise, and the total starts at
        // that quantity times credit_price.
        if (stockNumber > 0) {
            tv_pop_1_2.setText("1");
        } else {
            tv_pop_1_2.setText("0");
        }
        tv_pop_21 = contentView.findViewById(R.id.tv_pop_21);
        tv_pop_21.setText("花费" + PersonalConstant.CreditName);
        tv_pop_22 = contentView.findViewById(R.id.tv_pop_22);
        int number = Integer.valueOf(tv_pop_1_2.getText().toString());
        tv_pop_22.setText("" + (number * credit_price));

        // Minus stops at 0: with a price of 200, going down from 2 shows 1 and a total of 200.
        contentView.findViewById(R.id.iv_pop_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = Integer.valueOf(tv_pop_1_2.getText().toString());
                if (number > 0) {
                    tv_pop_1_2.setText("" + (number - 1));
                    tv_pop_22.setText("" + ((number - 1) * credit_price));
                }
            }
        });
        // Plus stops at stockNumber: with stock 3 and a price of 200, the quantity reaches 3 and
        // the total 600, and further taps are ignored.
        contentView.findViewById(R.id.iv_pop_1_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = Integer.valueOf(tv_pop_1_2.getText().toString());
                if (number < stockNumber) {
                    tv_pop_1_2.setText("" + (number + 1));
                    tv_pop_22.setText("" + ((number + 1) * credit_price));
                }
            }
        });
        contentView.findViewById(R.id.tv_pop_31).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_pop_32).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero quantity only shows a toast and leaves the popup open.
                if ("0".equals(tv_pop_1_2.getText().toString())) {
                    showToast("请选择数量");
                    return;
                }
                mShowDialog.dismiss();
                // This total text is the amount shown in the confirm alert.
                final String jine = tv_pop_22.getText().toString();
                DialogHelper.showAlert(getActivity(), "确认使用" + jine + PersonalConstant.CreditName + "兑换商品", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        // The quantity is read again from the popup's text view when the alert is
                        // confirmed, and it is sent as a string.
                        postHttpExchangeData(tv_pop_1_2.getText().toString());
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
        mShowDialog.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts goods_ID with the quantity; the progress dialog shown first is dismissed in both
     * result handlers.
     */
    private void postHttpExchangeData(String num) {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .postCreditMallExchange(goods_ID, num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallExchangeBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final CreditMallExchangeBean result) {
                        dismissDialog();
                        // Built on the top activity from ActivityUtils; the confirm button opens
                        // the order detail screen with the returned order_id, and cancel does
                        // nothing.
                        new XPopup.Builder(ActivityUtils.getTopActivity())
                                .asConfirm("提示", "兑换成功", "",
                                        "查看订单", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                Intent intent=new Intent(getActivity(), PersonalCreditMallOrderDetailActivity.class);
                                                intent.putExtra("order_id", result.getOrder_id());
                                                startActivity(intent);
                                            }
                                        }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                }, true)
                                .show();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }
}
