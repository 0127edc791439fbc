/*
 * Mutable holder for a card's user name, like count and image fields.
 */
package com.renterio.androids.view.cardSlidePanel;

public class CardDataItem
{

	public String userName;
	public int likeNum;
	public String imagePath;
	public int imageNum;

	public CardDataItem()
	{
	}

}
