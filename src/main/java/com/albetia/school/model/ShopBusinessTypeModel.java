/*
 * Groups the cart items of one business. Items are added with initAdd, selection is read or set
 * for the whole group, and getPrice sums the selected items and writes that sum back into each
 * item.
 */
package com.albetia.school.model;

import java.util.ArrayList;
import java.util.List;

public class ShopBusinessTypeModel {

	private String name;
	private double price = 0;
	private boolean isAll = true;
	private boolean hasCalculatePrice = false;
	private List<ShopCarListModel> allModels=new ArrayList<ShopCarListModel>();

	/**
	 * 判断是否全选了
	 */
	public boolean isAllSelected() {
		// An empty group counts as all selected, because the loop finds no unselected item.
		isAll = true;
		if (allModels != null) {
			for (ShopCarListModel shopCarListModel : allModels) {
				if (!shopCarListModel.isSelect()) {
					isAll = false;
					break;
				}
			}
		}else {
			isAll=false;
		}
		return isAll;
	}

	
	/**
	 * 获取价格
	 */
	public double getPrice() {
		price=0;
		for (ShopCarListModel shopCarListModel : allModels) {
			if (shopCarListModel.isSelect()) {
				// buy_num must hold an integer and buy_price a number; the empty-string defaults
				// make these parses throw NumberFormatException.
				int buyNumInt = Integer.valueOf(shopCarListModel.getBuy_num());
				price = price +  buyNumInt
						* Float.valueOf(shopCarListModel.getBuy_price());
				// Rounds to two decimals after each item: buy_num "3" with buy_price "0.1" gives 3
				// × 0.1f ≈ 0.3000000045, then round(30.00000045) / 100 = 0.3.
				price = Math.round(price * 100.0) / 100.0;
			}
		}
		for (ShopCarListModel shopCarListModel : allModels) {
			price=Math.round(price*100.0)/100.0;
			// Every item, selected or not, receives the group total rather than its own line
			// price.
			shopCarListModel.setTotle_price(price+"");
		}
		return price;
	}


	
	/**
	 * 初始化添加
	 */
	public void initAdd(ShopCarListModel model) {
		allModels.add(model);
	}
	
	/**
	 * 全选
	 */
	public void selectAllModels(boolean isSelect){
		for (ShopCarListModel shopCarListModel : allModels) {
			shopCarListModel.setSelect(isSelect);
		}
	}
	
}
