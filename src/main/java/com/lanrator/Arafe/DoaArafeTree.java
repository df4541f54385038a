/*
 * Builds the contents screen: a Tree inside a backpage, whose DataProvider answers the top level
 * with book 1's chapters and a chapter with its sections. The provider also opens the reader when
 * a leaf is clicked.
 */
package com.lanrator.Arafe;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Contents of book 1: its chapters, each opening to its sections; a section opens the reader at
 * its page.
 */
public class DoaArafeTree extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backpage page = new backpage(this);
		page.SetPage(new Tree(this, new Tree.DataProvider() {
			@Override
			public Cursor Nodes(Tree.Node parent) {
				// A null parent is the Tree asking for its top level.
				if (parent == null)
					return DataManager.GetData(DoaArafeTree.this).GetChapters(1);
				return DataManager.GetData(DoaArafeTree.this).Getsections(parent.id, 1);
			}

			@Override
			public void LeafeClick(Tree.Node node) {
				Intent I = new Intent(DoaArafeTree.this, textdisplay.class);
				I.putExtra("bookid", 1);
				// The node's id is the page number that the reader clamps and shows.
				I.putExtra("Page", node.id);
				startActivity(I);
			}
		}, getResources().getString(R.string.contents)));
		setContentView(page);
	}
}
