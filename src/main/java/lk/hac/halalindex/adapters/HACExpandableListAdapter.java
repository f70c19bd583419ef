/*
 * Backs an expandable list with a list of group models and a map from each group's id to its child
 * models, so every child lookup goes through mGroupList.get(groupPosition).getId(). Groups render
 * as a bold name plus a NetworkImageView whose default drawable is chosen from a discriminator
 * string, and Brand groups also request their remote logo. Children can be loaded lazily: callers
 * check childAlreadyLoadedForGroup and then hand a list to addChildrenToGroup, which refreshes the
 * view. For fast scrolling, getSections builds the first-letter sections and caches them in
 * mSections, which getPositionForSection then reads, so getSections has to run before any section
 * lookup.
 */
package lk.hac.halalindex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lk.hac.halalindex.AppController;
import lk.hac.halalindex.R;
import lk.hac.halalindex.db.entities.Branch;
import lk.hac.halalindex.db.entities.Brand;
import lk.hac.halalindex.db.entities.Model;
import lk.hac.halalindex.utils.StringMatcher;
import lk.hac.halalindex.utils.StringUtils;
import lk.hac.halalindex.utils.ValueConverters;

public class HACExpandableListAdapter<E extends Model> extends BaseExpandableListAdapter
        implements SectionIndexer {

    private Context mCtx;
    private List<E> mGroupList;
    /**
     * Child lists keyed by group model id; a group with no entry is treated as not yet loaded and
     * reports zero children.
     */
    private Map<Long,List<Model>> mChildItems;
    /**
     * Shows the row action icon on children; this flag or isChildCallable makes children
     * selectable.
     */
    private boolean isChildNavigable=false;
    private boolean isChildCallable=false;
    /**
     * Fixed image discriminator for every group; when null, each group's own toString() is used
     * instead.
     */
    private String discriminator=null;
    /**
     * Character form of the last getSections result; stays null until getSections has run.
     */
    private String mSections=null;


    /**
     * Keeps the caller's list and map references rather than copies, so changes made to them
     * elsewhere appear after notifyDataSetChanged.
     */
    public HACExpandableListAdapter(Context ctx, Map<Long,List<Model>> childItems, List<E> groupItems,
                                    boolean isChildNavigable,boolean isChildCallable,String discriminator){
        this.isChildCallable = isChildCallable;
        this.isChildNavigable = isChildNavigable;
        mCtx = ctx;
        mGroupList =groupItems;
        mChildItems = childItems;
        this.discriminator = discriminator;

    }

    public HACExpandableListAdapter(Context ctx, Map<Long,List<Model>> childItems, List<E> groupItems,
                                    boolean isChildNavigable,boolean isChildCallable){

        // Passes no fixed discriminator, so group images come from each group's toString().
        this(ctx,childItems,groupItems,isChildNavigable,isChildCallable,null);
    }

    public HACExpandableListAdapter(Context ctx, Map<Long,List<Model>> childItems, List<E> groupItems,
                                    boolean isChildNavigable){

        // Children default to not callable here.
        this(ctx,childItems,groupItems,isChildNavigable,false);
    }

    public void setChildCallable(boolean isChildCallable) {
        this.isChildCallable = isChildCallable;
    }

    public void setChildNavigable(boolean isChildNavigable) {
        this.isChildNavigable = isChildNavigable;
    }

    public void addChildrenToGroup(long key,List<Model> value){
        // Replaces any list already stored for the key, then notifies so the widget re-reads child
        // counts and views.
        mChildItems.put(key, value);
        notifyDataSetChanged();
    }

    public boolean childAlreadyLoadedForGroup(long keyBrandId){
        // Only a missing or null entry counts as unloaded; an empty list stored for the key counts
        // as loaded.
        return mChildItems.get(keyBrandId) !=null;
    }

    @Override
    public Model getChild(int groupPosition, int childPosition) {
        // Assumes the group's children are loaded; callers stay within getChildrenCount, which is
        // zero when they are not.
        return mChildItems.get(mGroupList.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition,childPosition).getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Model child = getChild(groupPosition,childPosition);

        if(convertView==null){

            // Inflates a row only when there is no recycled view to reuse.
            convertView = View.inflate(mCtx, R.layout.row_simplelist,null);
        }

        TextView tvListItem = convertView.findViewById(R.id.tvListItem);
        if(child.getClass()==Branch.class && child.getId()==-1){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
           params.setMargins(0,0,15,0);


        }
        tvListItem.setText(child.getName());

        if(isChildNavigable){
            ((ImageButton) convertView.findViewById(R.id.imageView_childAction)).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No entry for the group's id means zero children, which keeps the widget from asking
        // getChild for them.
        if(mChildItems.get(mGroupList.get(groupPosition).getId()) !=null){
            return mChildItems.get(mGroupList.get(groupPosition).getId()).size();
        }
        return 0;
    }

    @Override
    public E getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        E group = getGroup(groupPosition);

        if(convertView==null){
            convertView = View.inflate(mCtx,R.layout.row_listgroup, null);
        }

        TextView textView = convertView.
                findViewById(R.id.tvGroupText);

        textView.setTypeface(null,Typeface.BOLD);
        textView.setText(group.getName());


        String discriminatorToGetImage=discriminator;
        //if null of discrimnator means group has discriminator attr(for example child of brand doesnot have
        //so for those discriminator must be passed manually

        if(discriminator==null){
            discriminatorToGetImage =group.toString();
        }


        NetworkImageView logo = convertView.findViewById(R.id.imgGroupHeader);

        // The default drawable is set for every group; only Brand groups then ask the shared
        // Volley ImageLoader for their logo URL.
        logo.setDefaultImageResId(ValueConverters.fromDiscriminatorToDrawables(discriminatorToGetImage));
        if(group instanceof Brand){

            logo.setImageUrl(((Brand) group).getLogoPath(), AppController.getInstance().getImageLoader());

        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids come straight from model getId(), so they hold across data changes
        // as long as models keep their ids.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // A child is selectable when it is navigable, callable or both.
        return isChildNavigable|| isChildCallable;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // Starts at the requested section and, if no group name begins with that section's
        // character, steps back one section at a time and rescans all groups; the first match wins
        // and 0 is returned when nothing matches. Example: with mSections "ABD" and index 2, if no
        // name matches D the scan falls back to the first name matching B. Index 0 is checked
        // against the digits rather than mSections.charAt(0), and every name must be non-empty
        // since its first char is read.
        int startIndex=sectionIndex;
        int finalPosition=0;
        while(startIndex>=0){
            for(int p=0;p<this.getGroupCount();p++){
                String item = mGroupList.get(p).getName();

                // section 0 collects names starting with a digit
                if(startIndex==0){
                    for (int i = 0; i <= 9; i++) {
                        if(StringMatcher.match(String.valueOf(item.charAt(0)), String.valueOf(i))){
                            finalPosition=p;
                            return finalPosition;
                        }
                    }
                }

                else {
                    if(StringMatcher.match(String.valueOf(item.charAt(0)), String.valueOf(mSections.charAt(startIndex)))){
                        finalPosition=p;
                        return finalPosition;
                    }
                }

            }
            startIndex--;
        }
        return finalPosition;
    }



    @Override
    public int getSectionForPosition(int i) {
        // Always reports section 0, whatever the position.
        return 0;
    }

    @Override
    public String[] getSections() {
        String[] sections = null;
        List<String> sectionList = new ArrayList<String>();
        String section = null;
        String oldSection = null;

        // A new section starts only when a name's first character differs from the previous
        // group's, so the list must be sorted by name for each letter to appear once; names Apple,
        // Bean, Avocado give A, B, A. An empty name throws at charAt(0).
        for(int i=0; i < mGroupList.size(); i++) {
            E item = mGroupList.get(i);
            section = String.valueOf(item.getName().charAt(0));
            if(oldSection == null || !oldSection.equals(section)) {

                    sectionList.add(section);
                oldSection = section;
            }
        }

        sections = new String[sectionList.size()];
        sections = sectionList.toArray(sections);



        // Caches the sections for getPositionForSection, which reads one character of this string
        // per section index.
        mSections =  StringUtils.toString(sections,true);


        return sections;
    }



}
