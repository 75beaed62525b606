package com.torlavio.callrecorderforandroid;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TodoAdapter extends ArrayAdapter {
  private ArrayList<TodoItem> todos;
  private LayoutInflater inflater;
  private int layoutRes;
  private Filter filter;
  private Context context;

  /**
   * The list is stored by reference, not copied, so changes made by the caller also change the
   * rows shown.
   */
  public TodoAdapter(Context context, int layoutRes, ArrayList<TodoItem> todos){
    super(context, layoutRes, todos);
    this.context = context;
    this.todos = todos;
    this.inflater = LayoutInflater.from(context);
    this.layoutRes = layoutRes;
  }

  /**
   * position must be within 0 to size-1; otherwise the list's get throws.
   */
  public TodoItem getTodo(int position) {
    return this.todos.get(position);
  }

  @Override
  public int getCount() {
    return todos.size();
  }

  @Override
  public Filter getFilter() {
    // Created once; it copies the items present at that moment, and add() keeps that copy up to
    // date.
    if (filter == null)
      filter = new TodoFilter<TodoItem>(todos);
    return filter;
  }

  @Override
  public void add(Object todo) {
    // Before getFilter has been called there is no copy to update, because the filter copies the
    // current list when it is created. The copy is changed under the filter's lock, the same lock
    // that performFiltering holds while it reads.
    if (filter != null)
      synchronized (filter) {
        ((TodoFilter<?>) filter).todos.add((TodoItem) todo);
      }
    super.add(todo);
  }

  @Override
  public Object getItem(int position) {
    return getTodo(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Reuses a recycled row when one is given, so every field, including the status background, is
    // set again on each call.
    if (convertView == null)
      convertView = inflater.inflate(this.layoutRes, parent, false);

    // Any exception while binding is caught and ignored, and the row keeps whatever the recycled
    // view already showed.
    try {
      ((TextView) convertView.findViewById(R.id.textViewTitle)).setText(todos.get(position).getTitle());
      ((TextView) convertView.findViewById(R.id.textViewDesc)).setText(todos.get(position).getDescription());
      ((TextView) convertView.findViewById(R.id.textViewDateTime)).setText(todos.get(position).getDateTime());
      ImageView status = convertView.findViewById(R.id.imageviewStatus);

      if (todos.get(position).getStatus() == null) {
        status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack));
      } else if (todos.get(position).getStatus().matches(context.getString(R.string.Cancel))) {
        status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
      } else if (todos.get(position).getStatus().matches(context.getString(R.string.Done))) {
        status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));
      } else if (todos.get(position).getStatus().matches(context.getString(R.string.In_Progress))) {
        status.setBackgroundColor(ContextCompat.getColor(context, R.color.colorYellow));
      }
    } catch (Exception e) {
    }
    return convertView;
  }

  private class TodoFilter<T> extends Filter {

    /**
     * A private copy, so clearing and refilling the adapter's list does not lose items that a
     * narrow query has hidden.
     */
    private ArrayList<TodoItem> todos = new ArrayList<TodoItem>();

    public TodoFilter(ArrayList<TodoItem> todos) {
      synchronized (this) {
        this.todos.addAll(todos);
      }
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      // Case-insensitive substring match on description or title. For example, "call" keeps an
      // item titled "Call Bob". An empty query returns the whole copy.
      String filterSeq = constraint.toString().toLowerCase();
      FilterResults result = new FilterResults();

      if (filterSeq != null && filterSeq.length() > 0) {
        ArrayList<TodoItem> filteredItems = new ArrayList<TodoItem>();

        synchronized (this) {
          for (TodoItem item : todos) {
            if (item.getDescription().toLowerCase().contains(filterSeq.toLowerCase()) || item.getTitle().toLowerCase().contains(filterSeq.toLowerCase()))
                  filteredItems.add(item);
          }
        }

        result.count = filteredItems.size();
        result.values = filteredItems;
      } else {
        synchronized (this) {
          result.values = todos;
          result.count = todos.size();
        }
      }
      return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // Runs on the UI thread. Clearing and refilling rewrites the adapter's list with the result;
      // the snapshot stays intact, as the refill bypasses the adapter's add().
      ArrayList<TodoItem> filteredItems = (ArrayList<TodoItem>) results.values;
      notifyDataSetChanged();
      clear();
      for(int i = 0, l = filteredItems.size(); i < l; i++)
        TodoAdapter.super.add(filteredItems.get(i));
      notifyDataSetInvalidated();
    }
  }
}
