/*
 * Shows one product's picture pager with a page counter, its title, stock, price, payment label
 * and coupon row. initViews finds the views, attaches a pager adapter and a page listener, then
 * calls refreshViews. setProduct stores the product and calls refreshViews again. refreshViews
 * does nothing until a product is set; otherwise it builds a fresh adapter so the page count is
 * read again from the current product. The inner adapter reads the fragment's product field each
 * time it is asked for a count or a page, and tapping a page opens the album screen at that page.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;

public class ProductDetailFragment extends BaseFragment {
    private TextView pageIndexText;
    private PDViewPager imagePager;
    /**
     * Replaced on every refreshViews, so the page listener reads the count through
     * imagePager.getAdapter() rather than through this field.
     */
    private ImagePagerAdapter pagerAdapter;
    private TextView titleText;
    private TextView stockText;
    private TextView priceText;
    private TextView payTypeText;
    private TextView payTypeIcon;
    private View couponLabel;
    private View couponView;
    /**
     * Null until setProduct is called; refreshViews and the pager adapter both read it at the
     * moment they run.
     */
    private ProductModel product;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_product_detail_content;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pageIndexText = (TextView) findView(R.id.pic_index);
        titleText = (TextView) findView(R.id.title);
        stockText = (TextView) findView(R.id.content);
        priceText = (TextView) findView(R.id.price);
        payTypeText = (TextView) findView(R.id.pay_type);
        payTypeIcon=(TextView)findView(R.id.tv_pay_type);
        couponView=findView(R.id.coupon_content);
        couponLabel=findView(R.id.coupon_label);
        imagePager = (PDViewPager) findView(R.id.image_pager);
        pagerAdapter = new ImagePagerAdapter();
        imagePager.setAdapter(pagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter one-based: selecting the third of five pages shows "3/5".
                pageIndexText.setText(String.format("%s/%s", position + 1, imagePager.getAdapter().getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Draws the current product if there is one; with none, refreshViews returns at once and
        // the pager stays empty.
        refreshViews();
    }

    /**
     * Fills every view from product without null checks on the views, so whenever product is
     * non-null initViews must already have run.
     */
    private void refreshViews() {
        if (product == null) {
            return;
        }

        // A new adapter, rather than a change notice on the old one, makes the pager call getCount
        // again for the current product's pictures.
        pagerAdapter = new ImagePagerAdapter();
        imagePager.setAdapter(pagerAdapter);

        //页码
        pageIndexText.setText(imagePager.getAdapter().getCount() > 0 ?
                String.format("%s/%s", imagePager.getCurrentItem() + 1, imagePager.getAdapter().getCount()) :
                String.format("%s/%s", 0, 0));

        //基本信息
        titleText.setText(!TextUtils.isEmpty(product.title) ? product.title : "");
        // The stock value is appended after a fixed text label, so a stock of 12 ends in "12".
        stockText.setText(String.format("剩余库存%s", product.stock));
        priceText.setText(product.getPriceText());
        // payType 1 shows its label with the icon hidden; 2 and every other value fall through to
        // default, which shows the other label together with the icon.
        switch (product.payType) {
            case 2:
            default:
                payTypeText.setText("微信支付");
                payTypeText.setVisibility(View.VISIBLE);
                payTypeIcon.setVisibility(View.VISIBLE);
                break;

            case 1:
                payTypeText.setVisibility(View.VISIBLE);
                payTypeIcon.setVisibility(View.GONE);
                payTypeText.setText("金币支付");
                break;
        }
        // The coupon row and its label are shown only when product.type is 1.
        if (product.type != 1) {
            couponView.setVisibility(View.GONE);
            couponLabel.setVisibility(View.GONE);
        } else {
            couponView.setVisibility(View.VISIBLE);
            couponLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the product and redraws at once; a non-null product needs initViews to have run
     * first, because refreshViews touches the views. Passing null leaves the views as they were.
     */
    public void setProduct(ProductModel product) {
        this.product = product;
        refreshViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each page is a plain ImageView that is also its own key, so isViewFromObject compares by
     * identity and destroyItem removes that same view.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // This is 0 when there is no product or the picture list is empty. Pages are indexed
            // into images by the same position, so images must be at least as long as
            // getPictures().
            return product == null || product.getPictures().size() <= 0 ? 0 : product.getPictures().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            // position runs from 0 to getCount() - 1 and picks the image at the same index in
            // product.images.
            ImageLoader.loadImageDefault(imageView, product.images.get(position));
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AlbumActivity.class);
                    // Hands the whole picture list and the tapped position to the album screen, so
                    // it opens on the image that was tapped.
                    intent.putParcelableArrayListExtra("BUNDLE_PICS", product.getPictures());
                    intent.putExtra("BUNDLE_POSITION", position);
                    getContext().startActivity(intent);
                }
            });
            return imageView;
        }
    }
}
