package com.calmera.app;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder> {

    private List<Announcement> announcements;
    // Set to keep track of which items are expanded
    private Set<Integer> expandedPositions = new HashSet<>();

    /**
     * The list is kept by reference, so changes the caller makes to it show up after a notify
     * call.
     */
    public AnnouncementAdapter(List<Announcement> announcements) {
        this.announcements = announcements;
    }

    @NonNull
    @Override
    public AnnouncementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_announcement, parent, false);
        return new AnnouncementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnnouncementViewHolder holder, int position) {
        Announcement announcement = announcements.get(position);

        holder.tvAuthor.setText(announcement.getAuthor());
        holder.tvDate.setText(announcement.getDate());
        holder.tvTitle.setText(announcement.getTitle());

        String fullBody = announcement.getBody();
        // Expansion is keyed by adapter position, so it follows the index rather than the
        // announcement.
        boolean isExpanded = expandedPositions.contains(position);

        // Get content to display - either first 2 paragraphs or full body
        String contentToDisplay;
        if (isExpanded) {
            // Show full content when expanded
            contentToDisplay = fullBody;
        } else {
            // Show first 2 paragraphs when collapsed
            contentToDisplay = getFirstTwoParagraphs(fullBody);
        }

        // Parse HTML content
        Spanned htmlSpanned;
        // The flags overload of Html.fromHtml exists only from API 24 (N); older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlSpanned = Html.fromHtml(contentToDisplay, Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlSpanned = Html.fromHtml(contentToDisplay);
        }

        // Set the HTML content
        holder.tvBody.setText(htmlSpanned);

        // Enable clickable links
        holder.tvBody.setMovementMethod(LinkMovementMethod.getInstance());

        // Handle Show more/less visibility and text
        if (isExpanded) {
            // Show "Show less" when expanded
            holder.tvShowMore.setText("Show less");
            holder.tvShowMore.setVisibility(View.VISIBLE);
        } else {
            // Check if content has more than 2 paragraphs to show "Show more"
            boolean hasMoreContent = hasMoreThanTwoParagraphs(fullBody);
            if (hasMoreContent) {
                holder.tvShowMore.setText("Show more");
                holder.tvShowMore.setVisibility(View.VISIBLE);
            } else {
                // Holders are recycled, so every branch sets visibility explicitly instead of
                // relying on the layout default.
                holder.tvShowMore.setVisibility(View.GONE);
            }
        }

        // Set click listener for Show more/less
        holder.tvShowMore.setOnClickListener(v -> {
            // isExpanded and position are the values from this bind; notifyItemChanged rebinds the
            // row, which installs a fresh listener with current values.
            if (isExpanded) {
                // Collapse
                expandedPositions.remove(position);
            } else {
                // Expand
                expandedPositions.add(position);
            }
            // Notify adapter to refresh this item
            notifyItemChanged(position);
        });

        // Handle link visibility and text
        if (!TextUtils.isEmpty(announcement.getLink())) {
            holder.tvLink.setText(announcement.getLink());
            holder.tvLink.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly so a recycled holder does not keep a previous item's link.
            holder.tvLink.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return announcements.size();
    }

    /**
     * Extracts the first two paragraphs from HTML content
     */
    private String getFirstTwoParagraphs(String htmlContent) {
        // A null body gives empty text, which the collapsed view then shows.
        if (htmlContent == null) return "";

        // The lowercase copy decides which branch runs and is searched below, so upper-case tags
        // are found too; the paragraphs are cut from the original string.
        String lowerContent = htmlContent.toLowerCase();

        // If content contains HTML paragraphs
        if (lowerContent.contains("<p>")) {
            StringBuilder paragraphs = new StringBuilder();
            int startIndex = 0;
            int paragraphCount = 0;

            while (paragraphCount < 2) {
                // Matches any tag starting with "<p", so paragraph tags with attributes are kept
                // whole.
                int start = lowerContent.indexOf("<p", startIndex);
                if (start == -1) break;

                int end = lowerContent.indexOf("</p>", start);
                // An unclosed paragraph ends the scan; paragraphs already collected are still
                // returned.
                if (end == -1) break;

                end += 4; // Include the closing </p> tag
                // For "<p>a</p><p>b</p><p>c</p>" this collects "<p>a</p><p>b</p>".
                paragraphs.append(htmlContent.substring(start, end));

                startIndex = end;
                paragraphCount++;
            }

            // If no complete paragraph was found, the whole body is shown rather than nothing.
            return paragraphs.length() > 0 ? paragraphs.toString() : htmlContent;
        } else {
            // If content doesn't have HTML paragraphs, split by newlines
            String[] lines = htmlContent.split("\n\n");
            // Blocks are split on blank lines; two or fewer are returned unchanged, otherwise
            // "a\n\nb\n\nc" becomes "a\n\nb".
            if (lines.length <= 2) {
                return htmlContent;
            }
            return lines[0] + "\n\n" + lines[1];
        }
    }

    /**
     * Checks if the content has more than two paragraphs
     */
    private boolean hasMoreThanTwoParagraphs(String htmlContent) {
        if (htmlContent == null) return false;

        String lowerContent = htmlContent.toLowerCase();

        // If content contains HTML paragraphs
        if (lowerContent.contains("<p>")) {
            int count = 0;
            int index = 0;

            while (true) {
                // Matches any tag starting with "<p", as getFirstTwoParagraphs does, so paragraph
                // tags with attributes are counted too.
                index = lowerContent.indexOf("<p", index);
                if (index == -1) break;

                count++;
                // Stops at the third match; two or fewer falls through to false.
                if (count > 2) return true;

                index += 2; // Move past the "<p"
            }
        } else {
            // If content doesn't have HTML paragraphs, split by newlines
            String[] lines = htmlContent.split("\n\n");
            return lines.length > 2;
        }

        return false;
    }

    public static class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAuthor, tvDate, tvTitle, tvBody, tvLink, tvShowMore;

        public AnnouncementViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAuthor = itemView.findViewById(R.id.tvAuthor);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvBody = itemView.findViewById(R.id.tvBody);
            tvLink = itemView.findViewById(R.id.tvLink);
            tvShowMore = itemView.findViewById(R.id.tvShowMore);
        }
    }
}
