/*
 * Binds a list of name and value pairs to RecyclerView rows. The holder looks up the two text
 * views once when a row is inflated, and binding only copies the pair at the given position into
 * them.
 */
package pl.fenroren.smartcare.ui.optimization.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.tmobile.doctor.R;

/**
 * One row per specification: its name and its value.
 */
public class SpecificationAdapter extends RecyclerView.Adapter<SpecificationAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Kept as the reference passed in; changes to the list show only after the adapter is
     * notified.
     */
    private final List<Pair<String, String>> specs;

    public SpecificationAdapter(Context context, List<Pair<String, String>> specs) {
        this.inflater = LayoutInflater.from(context);
        this.specs = specs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // false leaves attaching to the RecyclerView, which adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_phone_spec, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(specs.get(position).first);
        holder.value.setText(specs.get(position).second);
    }

    @Override
    public int getItemCount() {
        return specs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        ViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding a recycled row does no view search.
            name = view.findViewById(R.id.item_phone_spec_name);
            value = view.findViewById(R.id.item_phone_spec_value);
        }
    }
}
