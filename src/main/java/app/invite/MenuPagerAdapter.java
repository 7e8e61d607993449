/*
 * Supplies a fixed three-page menu carousel for a ViewPager, inflating a page with an image and a
 * caption chosen by position. Pages are added to and removed from the container directly, and each
 * page view is its own key object. getItemPosition returns POSITION_NONE, so every page is rebuilt
 * after notifyDataSetChanged.
 */
package app.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.quadarix.bobbleapp.R;

public class MenuPagerAdapter extends PagerAdapter {

    private Context context;


    public MenuPagerAdapter(Context context){
        this.context = context;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.bobble_menu_pager_item, null, false);
        ImageView image = view.findViewById(R.id.loginImage);
        TextView text = view.findViewById(R.id.loginText);

        // Position 0 shows the family page and 1 the heads page; any other position, which
        // getCount limits to 2, shows the data page.
        if(position == 0){
            image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_login_family));
            text.setText(R.string.menu_login_family);
        } else {
            if(position == 1){
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_login_heads));
                text.setText(R.string.menu_login_heads);
            } else {
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.menu_login_data));
                text.setText(R.string.menu_login_data);
            }
        }


        // The inflated view is returned as the page key, so isViewFromObject matches it by
        // identity and destroyItem removes that same view.
        container.addView(view, 0);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() { return 3; }

    @Override
    public boolean isViewFromObject(View view, Object o) { return view == (View) o;}

    @Override
    public int getItemPosition(Object object) { return POSITION_NONE; }

    @Override
    public CharSequence getPageTitle(int position) {  return "";  }
}
