/*
 * Shows each File of a list as one row holding its name, with a slash added for directories, and
 * reuses row views through a ViewHolder kept in the view tag.
 */
package mmmd.cmc.smplmker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class FileListAdapter extends ArrayAdapter<File> {

	LayoutInflater inflater;
	private List<File> files;

	public FileListAdapter(Context context, List<File> objects) {
		super(context, 0, objects);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		files = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 特定の行(position)のデータを得る
		File item = getItem(position);
		ViewHolder holder;

		// convertViewは使い回しされている可能性があるのでnullの時だけ新しく作る
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_file, null);
			// ViewHolder を生成
			holder = new ViewHolder();
			holder.label = (TextView)convertView.findViewById(R.id.title9);
			convertView.setTag(holder);
		} else {
			// Recycled rows were built by the branch above, so their tag holds a ViewHolder.
			holder = (ViewHolder)convertView.getTag();
		}

		holder.label.setText(item.getName());

		// データをセット
		if(item.isDirectory()){
			// For example, a directory named music shows as "music/", while a plain file keeps its
			// bare name.
			holder.label.setText(item.getName()+"/");
		}else{
			holder.label.setText(item.getName());
		}

		return convertView;
	}

	static class ViewHolder {
		TextView label;
	}
}
