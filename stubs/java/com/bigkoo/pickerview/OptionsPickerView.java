/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): only what this app's screens call,
 * written from those callers. Each option list is a visible column (a ListView); tapping a row
 * selects it, and "确定" calls onOptionsSelect with the selected row of each column (0 for a
 * column that is not there) and the view given to show(View). Rows show toString() of the items.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each option list as a tappable ListView instead of the library's scrolling wheel; rows are
 * built from the lists' items when setNPicker runs, and built again in show when a list's size has
 * changed since then.
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private final Builder builder;
    private final int[] selected = new int[3];
    private final List<ListView> lists = new ArrayList<>();
    /** setNPicker 给的各列数据（调用者之后仍可改动它们） */
    private List<?>[] items;

    private OptionsPickerView(Builder builder) {
        super(builder, builder.bgColor);
        this.builder = builder;
    }

    /** 单列数据 */
    public void setPicker(List<?> options1Items) {
        setNPicker(options1Items, null, null);
    }

    /** 互不联动的多列数据，为 null 的列不显示 */
    public void setNPicker(List<?> options1Items, List<?> options2Items, List<?> options3Items) {
        columns.removeAllViews();
        lists.clear();
        items = new List<?>[]{options1Items, options2Items, options3Items};
        for (int i = 0; i < 3; i++) {
            selected[i] = 0;
            if (items[i] == null) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            for (Object o : items[i]) {
                texts.add(String.valueOf(o));
            }
            if (i == 0 && builder.selectOption > 0 && builder.selectOption < texts.size()) {
                selected[0] = builder.selectOption;
            }
            addColumn(i, texts);
        }
    }

    private void addColumn(final int column, List<String> texts) {
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextSize(builder.contentTextSize);
                // Rows other than the chosen one are always grey here; the library takes their
                // colour from a builder setting of its own.
                tv.setTextColor(position == selected[column] ? builder.textColorCenter : Color.GRAY);
                return tv;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected[column] = position;
            adapter.notifyDataSetChanged();
        });
        if (!texts.isEmpty()) {
            list.setItemChecked(selected[column], true);
            list.setSelection(selected[column]);
        }
        columns.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        addLabel(builder.labels[column]);
        lists.add(list);
    }

    /** 数据列表在 setNPicker 之后有增删（如数据稍后才到）时，按其当前内容重建各列再显示 */
    @Override
    public void show(View v) {
        if (items != null) {
            int k = 0;
            for (List<?> column : items) {
                if (column != null && lists.get(k++).getAdapter().getCount() != column.size()) {
                    setNPicker(items[0], items[1], items[2]);
                    break;
                }
            }
        }
        super.show(v);
    }

    @Override
    protected void onSubmit() {
        // 没有任何选项时没有可回传的选择
        if (lists.isEmpty() || lists.get(0).getAdapter().getCount() == 0) {
            return;
        }
        builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], clickView);
    }

    public static class Builder extends BasePickerView.Builder<OptionsPickerView.Builder> {
        private final OnOptionsSelectListener listener;
        private int contentTextSize = 18;
        private int selectOption;
        private int bgColor = Color.WHITE;
        private int textColorCenter = Color.BLACK;
        private final String[] labels = new String[3];

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.selectOption = option1;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        /** 此选择器不显示标题文字 */
        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            labels[0] = label1;
            labels[1] = label2;
            labels[2] = label3;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
