/*
 * Holds up to 36 tile codes as bytes in an unordered array, with nCurrentLength counting the used
 * slots. Additions append and silently stop once the array is full. Removals swap the target with
 * the last used slot and shrink the count, so order is not kept until Sort puts the tiles in
 * ascending order. The quadruplet and subset checks work on a copy and leave this hand unchanged.
 */
package com.tencent.qqgame.client.game.scmj;

public class MJTiles
{
	public static final int MAX_HAND_TILE = 36;
	byte tile[] = new byte[MAX_HAND_TILE];
	int nCurrentLength = 0;

/**
 * Adds the run nbTile, nbTile+1, nbTile+2.
 * @param nbTile
 */
	void AddCollect(int nbTile){
		AddTile(nbTile);
		AddTile(nbTile + 1);
		AddTile(nbTile + 2);
	}
	
	/**
	 * Each code is cast to byte, so only values from -128 to 127 are stored unchanged.
	 */
	public void AddTile(int nbTile){
		if (nCurrentLength < MAX_HAND_TILE)
		{
			tile[nCurrentLength] = (byte)nbTile;
			nCurrentLength ++;
		}
	}
	
	public void AddTiles(MJTiles tiles){
		for (int i = 0; i < tiles.nCurrentLength; i++)
		{
			AddTile(tiles.tile[i]);
		}
	}

	public void AddTriplet(int nbTile){
		AddTile(nbTile);
		AddTile(nbTile);
		AddTile(nbTile);
		
	}
	
	/**
	 * Removes only the first match, for example [1,4,7,9] minus 4 leaves [1,9,7]; nothing changes
	 * when the code is absent.
	 */
	public void DelTile(int nbTile) {
		int i;
		
		for (i = 0; i < nCurrentLength; i++)
		{
			if (nbTile == tile[i]) 
				break;
		}
		
		if (i < nCurrentLength)			// found: move to the end and drop it
		{
			swap(i, nCurrentLength - 1);
			nCurrentLength --;
		}
	}

	public void DelTiles(MJTiles tiles)
	{
		for (int i=0; i<tiles.nCurrentLength; i++)
		{
			DelTile(tiles.tile[i]);
		}
	}

	public boolean IsHave(int nbTile)
	{
		boolean rc = false;
		for (int i = 0; i < nCurrentLength; i++)
		{
			if (tile[i] == nbTile)
			{
				rc = true;
				break;
			}
		}
		return rc;
	}
	
	/** Whether four identical tiles are held.
	 * @return
	 */
	public boolean IsHaveConcealQuadruplet(){
		MJTiles tls = new MJTiles();
		tls.AddTiles(this);
		tls.Sort();
		// Sorting puts equal codes next to each other, so four equal neighbours starting at i mean
		// a quadruplet, and i stops at length - 4 so that i + 3 stays in range.
		for(int i=0;i<tls.nCurrentLength-3;i++){
			if(tls.tile[i]==tls.tile[i+1] &&
					tls.tile[i]==tls.tile[i+2] &&
					tls.tile[i]==tls.tile[i+3]){
				return true;		
			}
		}
		return false;
		
	}

	public boolean IsSubSet(MJTiles tiles)
	{
		if (nCurrentLength == 0)
			return true;
		if (nCurrentLength > tiles.nCurrentLength)
			return false;

		MJTiles mj = new MJTiles();
		mj.AddTiles(tiles);
		mj.DelTiles(this);

		// Each tile of this that is found removes exactly one copy, so the counts match only when
		// every tile, repeats included, is present: this [3,3] against [3,5] leaves 1 tile where 0
		// was expected, giving false.
		return (mj.nCurrentLength == tiles.nCurrentLength-nCurrentLength);
	}
	public void ReleaseAll()
	{
		nCurrentLength = 0;
	}
	
	/** Removes the tile at the given position.
	 * void 
	 */
	public void RemoveTile(int position){
		if(position < 0 || position >= nCurrentLength)
			return;
		if(nCurrentLength > 0)
		{
			swap(position, nCurrentLength - 1);
			nCurrentLength --;
		}
	}
	
	public int SearchTile(int nbTile)
	{
		int i, rc;
		
		for (i = 0; i < nCurrentLength; i++)
		{
			if (tile[i] == nbTile)
			{
				break;
			}
		}
		if (i >= nCurrentLength)
		{
			rc = -1;
		}
		else
		{
			rc = i;
		}
		return rc;
	}

	/**
	 * Exchange sort that compares every pair in O(n²) time; codes are compared as signed bytes.
	 */
	public void Sort(){
		if ((nCurrentLength < 2)||(nCurrentLength > MAX_HAND_TILE))
			return;
		
		for (int i = 0; i < nCurrentLength; i++)
			for (int j = i + 1; j < nCurrentLength; j++)
			{
				if (tile[i] > tile[j])
				{
					swap(i, j);
				}
			}
	}
	
/** Swaps two tiles; out-of-range indexes are ignored.
 * @param idx1
 * @param idx2
 * void 
 */
	void swap(int idx1, int idx2){
		if(idx1 < 0 || idx1 >= nCurrentLength ||
		   idx2 < 0 || idx2 >= nCurrentLength)
			return;
		byte tmp_ = tile[idx1];
		tile[idx1] = tile[idx2];
		tile[idx2] = tmp_;
	}

	
}
