/*
 * Builds home-page activity blocks. HomeActTemplate picks a layout from the number of entries in
 * the model's td list and its template number. It adds the inflated view to the given container
 * and loads each entry's logo into one of the layout's image views with xUtils BitmapUtils. An
 * entry's position, not its list index, chooses the image view. An entry count with no case hides
 * the container, while a known count with an unknown template number adds nothing.
 */
package com.telleria.shopping.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.model.HomeActivityModel;

public class TemplateUtil {
	
    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    LayoutInflater inflater;
	
    Context context;
	
	public TemplateUtil(Context context){
		
       this.context = context;    
		
       inflater = LayoutInflater.from(context);
	}
	
	public void HomeActTemplate(ViewGroup pView,HomeActivityModel data){
		
		// A new BitmapUtils, caching under Constant.CACHE_DIR_PATH, is made on every call.
		BitmapUtils bitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		
		View convertView = null;
		
		// The entry count selects the case; 0 entries or more than 4 falls to default and hides
		// pView.
		switch(data.getTdList().size()){
		
		case 1:
			
			// Any other template number with one entry adds no view and leaves pView as it was.
			if ("pm1_1".equals(data.getTempNo())) {
				
				convertView = inflater.inflate(R.layout.item_home_act_1_1,null);
				
				pView.addView(convertView);
				
				ImageView image = (ImageView) convertView.findViewById(R.id.template_img);
				
				bitmapUtils.display(image,data.getTdList().get(0).getLogo());
			}
			
			break;
		case 2:
			
			if ("pm2_1".equals(data.getTempNo())) {
				
				convertView = inflater.inflate(R.layout.item_home_act_2_1,null);
				
				
			}else if("pm2_2".equals(data.getTempNo())) {
				
				convertView = inflater.inflate(R.layout.item_home_act_2_2,null);
				
			}else{
				
				// An unknown two-entry template returns before anything is added, so pView keeps
				// its current children.
				return;
			}
			
			pView.addView(convertView);
			
			ImageView[] ivs = new ImageView[] {
					(ImageView)convertView.findViewById(R.id.template_img_1),
					(ImageView)convertView.findViewById(R.id.template_img_2)
			};
			
			 // 按每项的位置把图片放到对应的 ImageView 中
			 for(int i = 0;i<ivs.length;i++){
	             // Each position must be 0 or 1. Entries at positions 1 and 0 put the first logo
	             // into template_img_2 and the second into template_img_1, and a position of 2
	             // throws ArrayIndexOutOfBoundsException.
	             bitmapUtils.display(ivs[data.getTdList().get(i).getPosition()],data.getTdList().get(i).getLogo());
			 }
		    break;
		case 3:
			
			if ("pm3_1".equals(data.getTempNo())) {
				
				convertView = inflater.inflate(R.layout.item_home_act_3_1,null);
			}else if("pm3_2".equals(data.getTempNo())) {
				
				convertView = inflater.inflate(R.layout.item_home_act_3_2,null);
			}else if("pm3_3".equals(data.getTempNo())) {
				
				convertView = inflater.inflate(R.layout.item_home_act_3_3,null);
			}else if("pm3_4".equals(data.getTempNo())) {
				
				convertView = inflater.inflate(R.layout.item_home_act_3_4,null);
			}else{
				
				return;
			}
			pView.addView(convertView);
			
			ImageView[] iv3 = new ImageView[] {
					(ImageView)convertView.findViewById(R.id.template_img_1),
					(ImageView)convertView.findViewById(R.id.template_img_2),
					(ImageView)convertView.findViewById(R.id.template_img_3)
			};
			
			 for(int i = 0;i<iv3.length;i++){
				
	             // Uses the same mapping for three entries, so positions must lie in 0 to 2.
	             bitmapUtils.display(iv3[data.getTdList().get(i).getPosition()],data.getTdList().get(i).getLogo());
			 }
			break;
		case 4:
			
             // Handles only pm4_1; any other number with four entries leaves pView unchanged.
             if ("pm4_1".equals(data.getTempNo())) {
				
            	 convertView = inflater.inflate(R.layout.item_home_act_4_1,null);
            	 
            	 pView.addView(convertView);
            	 
            	 ImageView[] iv4 = new ImageView[] {
         				(ImageView)convertView.findViewById(R.id.template_img_1),
    					(ImageView)convertView.findViewById(R.id.template_img_2),
    					(ImageView)convertView.findViewById(R.id.template_img_3),
    					(ImageView)convertView.findViewById(R.id.template_img_4)
         		};
            	 
            	 for(int i = 0;i<iv4.length;i++){

   	                 bitmapUtils.display(iv4[data.getTdList().get(i).getPosition()],data.getTdList().get(i).getLogo());
   			     }
			}
			break;
			
		default:
			
			pView.setVisibility(View.GONE);
			break;
		
		}
		
	}

}
