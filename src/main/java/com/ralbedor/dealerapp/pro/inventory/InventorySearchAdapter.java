package com.ralbedor.dealerapp.pro.inventory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralbedor.dealerapp.R;

import java.util.ArrayList;

/**
 * Rows hold a label and a check box; checked is indexed the same way as optionList.
 */
public class InventorySearchAdapter extends ArrayAdapter<String> {
	   private ArrayList<String> optionList;
	   private Activity context;
	   private boolean[] checked;
	   
	   /**
	    * optionList may be null here; setArrayList must be called before the list view asks for rows.
	    */
	   public InventorySearchAdapter(Activity context, int textViewResourcesId, ArrayList<String> optionList){
		   super(context, textViewResourcesId, optionList);
		   this.optionList = optionList;
		   this.context = context;
	   }
	   
	   static public class ViewHolder {
		   public TextView text;
		   public CheckBox box;
	   }
	   
	   @Override
	   public int getCount(){
		   return optionList.size();
	   }
	   
	   /**
	    * Stores the caller's array itself, so the caller's later flag changes show on the next
	    * redraw.
	    */
	   public void createCheckedArray(boolean[] checked){
		   this.checked = checked;
	   }
	   public void toggleChecked(int index){
		   if(checked[index])
			   checked[index] = false;
		   else
			   checked[index] = true;
	   }
	   
	   @Override
	   public View getView(int position, View convertView, ViewGroup parent){
		   View v = convertView;
		   ViewHolder holder;
		   
		   if(v == null){
			   LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
					   Context.LAYOUT_INFLATER_SERVICE);
			   v = vi.inflate(R.layout.pro_inventory_search_list_item, null);
		
			   holder = new ViewHolder();
			   holder.text = (TextView)v.findViewById(R.id.proInventorySearchListItemText);
			   holder.box = (CheckBox)v.findViewById(R.id.proInventorySearchListItemCheckBox);
			   
			   v.setTag(holder);
		   } else {
			   holder = (ViewHolder)v.getTag();
		   }
		   if(optionList != null) {
			    holder.text.setText(optionList.get(position));
		    	holder.box.setChecked(checked[position]);
		   }
		   
		   return v;
	   }
	   
	   //Used to set the arrays associated with the adapter and change out the text view.
	   public void setArrayList(ArrayList<String> array){
		   this.optionList = array;
	   }
}
