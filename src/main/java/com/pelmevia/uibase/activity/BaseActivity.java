/*
 * Injects views and event handlers into annotated fields of the concrete activity. Every
 * setContentView overload calls super and then initIocView. That method walks the fields the
 * runtime class itself declares and fills each null field annotated with IocView through
 * findViewById. It then attaches click, long-click, item-click, item-long-click and selection
 * handlers named in the annotation, each through an IocEventListener bound to this activity.
 * Injection has to follow setContentView, because findViewById only finds views once the layout is
 * set.
 */
package com.pelmevia.uibase.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.pelmevia.uibase.annotation.IocSelect;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.uibase.listener.IocEventListener;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity{

      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
      }
    
      @Override
      public void setContentView(int layoutResID) {
          super.setContentView(layoutResID);
          // Injection runs after super, so the layout's views already exist when findViewById is
          // called.
          initIocView();
    }
    
      @Override
      public void setContentView(View view,ViewGroup.LayoutParams params) {
          super.setContentView(view,params);
          initIocView();
    }
    
      @Override
      public void setContentView(View view) {
          super.setContentView(view);
          initIocView();
    }
    
      /**
    * 初始化IOC控件，对所有Field进行注入
   */    
   private void initIocView(){
          // getDeclaredFields returns only fields of the concrete class itself. Annotated fields
          // declared in an intermediate superclass are not injected.
          Field[] fields = this.getClass().getDeclaredFields();
          if(fields!=null && fields.length >0){
                   for(Field field : fields){
                            try {
                                     // 获得所有的field，并设置setAccessible(true);
                                     field.setAccessible(true);
                                     // 找到该field的IocView注解，进行注入
                                     if(field.get(this) == null){
                                               IocView viewAnnotation = field.getAnnotation(IocView.class);
                                               if(null!=viewAnnotation){
                                                        // If the id is not in the layout, findViewById
                                                        // returns null and the field stays null. The
                                                        // listener setup below then skips it, because the
                                                        // instanceof checks fail.
                                                        field.set(this, this.findViewById(viewAnnotation.id()));
                                                        setListener(field,viewAnnotation.click(),0);
                                                        setListener(field,viewAnnotation.longClick(),1);
                                                        setListener(field,viewAnnotation.itemClick(),2);
                                                        setListener(field,viewAnnotation.itemLongClick(),3);
                                                        
                                                        IocSelect iocSelect = viewAnnotation.select();
                                                              // A selection handler is attached only when a
                                                              // selected method name is given.
                                                              if (!TextUtils.isEmpty(iocSelect.selected())) {
                                                                     setViewSelectListener(field,iocSelect.selected(),iocSelect.noSelected());
                                         }
                                    }
                         }
                   } catch (Exception e) {
                            // A failure on one field is printed and the loop moves on to the next
                            // field.
                            e.printStackTrace();
                   }
         }
    }
   }
    
	/**
	 * Attaches an item-selected listener that routes to the named selected and noSelected methods.
	 * Any exception propagates to initIocView.
	 */
	private void setViewSelectListener(Field field, String selected,String noSelect) throws Exception {
		Object target = field.get(BaseActivity.this);	
		if(target instanceof View){
			((AbsListView)target).setOnItemSelectedListener(new IocEventListener(BaseActivity.this).select(selected).noSelect(noSelect));
		}
	}
    
     // 设置view的监听，eventType: 0 点击, 1 长按, 2 item点击, 3 item长按
     private void setListener(Field field, String event, int eventType) throws Exception {
         // Null, empty or whitespace-only event names attach nothing.
         if(event!=null && event.trim().length()!=0){
               Object target = field.get(BaseActivity.this);
               switch(eventType){
               case 0:
                   if(target instanceof View)
                     ((View)target).setOnClickListener(new IocEventListener(BaseActivity.this).click(event));
                   break;
               // Item events apply only to AbsListView targets. Other views are skipped without
               // error.
               case 2:
                   if(target instanceof AbsListView)
                     ((AbsListView)target).setOnItemClickListener(new IocEventListener(BaseActivity.this).itemClick(event));
                   break;
               case 1:
                 if(target instanceof View)
                   ((View)target).setOnLongClickListener(new IocEventListener(BaseActivity.this).longClick(event));
                 break;
               case 3:
                 if(target instanceof AbsListView)
                   ((AbsListView)target).setOnItemLongClickListener(new IocEventListener(BaseActivity.this).itemLongClick(event));
                 break;
               }
               
         }
     }

}
