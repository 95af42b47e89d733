/*
 * Lists VPN servers in a RecyclerView for ServerActivity and hands the tapped one back as that
 * activity's result. allServers keeps the full list and shownServers the subset the rows draw
 * from; filter rebuilds shownServers from allServers and redraws. A tap turns the Server into JSON
 * with Gson, puts it in the "server" extra, sets RESULT_OK and finishes the activity, so the
 * caller has to read that extra back as JSON.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velronia.smartvpn.Activity.ServerActivity;
import com.velronia.smartvpn.Model.Server;
import com.velronia.smartvpn.R;

import java.util.ArrayList;
import java.util.Locale;

/** The server list, one row a server; a tap returns that server to MainActivity. */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ViewHolder> {
    public ServerActivity activity;
    public ArrayList<Server> allServers;
    /**
     * Positions, rows and the item count all come from this list, so it should change only through
     * filter, which notifies the view afterwards.
     */
    public ArrayList<Server> shownServers;

    public ServerAdapter(ServerActivity activity, ArrayList<Server> servers) {
        this.activity = activity;
        // Both lists are copies, so later changes to the caller's list do not reach the adapter.
        this.allServers = new ArrayList<>(servers);
        this.shownServers = new ArrayList<>(servers);
    }

    /** Keeps the servers whose name contains the text, ignoring case; an empty text keeps all. */
    public void filter(String text) {
        // Locale.ROOT keeps case folding the same on every device locale; with query "ger",
        // "Germany" is kept.
        String query = text.toLowerCase(Locale.ROOT);
        shownServers.clear();
        for (Server server : allServers) {
            if (server.getCountry().toLowerCase(Locale.ROOT).contains(query)) {
                shownServers.add(server);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Server server = shownServers.get(position);
        holder.name.setText(server.getCountry());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("server", new Gson().toJson(server)));
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownServers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.server_name);
        }
    }
}
