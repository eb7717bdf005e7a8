/*
 * Draws a fireworks background in two stages: rockets rise from below the panel and, at a random
 * height, burst into a ring of sparks with a short flash. update() moves these through time. It
 * advances sparks, moves rockets, turns each rocket that reaches its target height into a burst
 * and a flash, and launches a new rocket on a randomized timer. render() draws flashes, rockets
 * and sparks in that order, offset by the panel origin. Everything is stored in fixed-size
 * parallel arrays, so no objects are allocated per frame. panelW and panelH are recorded by
 * render() and read by launchRocket(), so rocket placement follows the size last drawn.
 */
package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Fireworks: объекты запускаются снизу и взрываются на случайной высоте.
 * Вспышка только при взрыве, затем частицы + trail.
 */
@Environment(EnvType.CLIENT)
public final class FireworksBackground implements AnimatedBackground {

    // ── Настройки ────────────────────────────────────────────────────
    private static final int   BURST_SLOTS = 5;    // 5 независимых взрывов
    private static final int   SPARKS_PER  = 40;   // искр на взрыв
    /**
     * Sparks live in one flat pool split into five 40-entry slots: slot s owns indices s*40 to
     * s*40+39. findFreeSlot() and launchBurstAt() both depend on this layout.
     */
    private static final int   POOL        = BURST_SLOTS * SPARKS_PER;
    private static final float LAUNCH_INT  = 1.0f; // интервал запусков (сек)

    /**
     * A fixed seed makes each new instance produce the same launch and burst sequence.
     */
    private final Random rng=new Random(0xFF00CCL);

    // ── Искры ────────────────────────────────────────────────────────
    private final float[]   sx    =new float[POOL];
    private final float[]   sy    =new float[POOL];
    private final float[]   svx   =new float[POOL];
    private final float[]   svy   =new float[POOL];
    /**
     * slife counts up from 0 in seconds, and a spark dies once it reaches its own smaxL.
     */
    private final float[]   slife =new float[POOL];
    private final float[]   smaxL =new float[POOL];
    private final int[]     scol  =new int[POOL];
    private final boolean[] salive=new boolean[POOL];

    // ── Ракеты (летящие вверх) ────────────────────────────────────────
    private static final int ROCKETS=5;
    private final float[]   rx      =new float[ROCKETS]; // текущая X
    private final float[]   ry      =new float[ROCKETS]; // текущая Y
    private final float[]   rvy     =new float[ROCKETS]; // скорость Y (отрицательная = вверх)
    private final float[]   rtargetY=new float[ROCKETS]; // случайная высота взрыва
    private final int[]     rcol    =new int[ROCKETS];   // цвет ракеты
    private final boolean[] ralive  =new boolean[ROCKETS];

    // ── Вспышка в момент взрыва ───────────────────────────────────────
    private final float[]   flashX  =new float[ROCKETS];
    private final float[]   flashY  =new float[ROCKETS];
    private final float[]   flashLife=new float[ROCKETS]; // оставшееся время
    private final int[]     flashCol=new int[ROCKETS];
    private static final float FLASH_DUR=0.22f;

    /**
     * Counts down to the next launch. After reset() it is 0, so the next update() launches at
     * once.
     */
    private float launchTimer=0;
    /**
     * Set only by render(). Until the first render they are 0, and launchRocket() falls back to a
     * 400x240 panel.
     */
    private float panelW, panelH;

    // 8 цветов фейерверков
    private static final int[] PALETTE={
        0xFFFF4466,0xFF44AAFF,0xFFFFDD44,0xFF44EE88,
        0xFFFF8844,0xFFCC44FF,0xFFFFFFFF,0xFF44FFFF
    };

    /**
     * Clears every spark, rocket and flash without touching the random generator, so the sequence
     * continues rather than restarting.
     */
    @Override public void reset(){
        for(int i=0;i<POOL;i++)salive[i]=false;
        for(int i=0;i<ROCKETS;i++)ralive[i]=false;
        for(int i=0;i<ROCKETS;i++)flashLife[i]=0;
        launchTimer=0;
    }

    @Override public void update(float ds){
        // Caps the step at 0.1 s, so a long pause cannot make sparks or rockets jump far in one
        // frame.
        ds=Math.min(ds,0.1f);

        // ── Обновляем искры ──────────────────────────────────────────
        for(int i=0;i<POOL;i++){
            if(!salive[i])continue;
            slife[i]+=ds;
            if(slife[i]>=smaxL[i]){salive[i]=false;continue;}
            sx[i]+=svx[i]*ds;
            sy[i]+=svy[i]*ds;
            // Gravity adds 30 px/s² downward, since positive y is down and rockets rise with
            // negative velocity. Both components are then damped by 1.2·ds, which at ds=0.1 keeps
            // 88% of the speed.
            svy[i]+=30f*ds;
            svx[i]*=(1-1.2f*ds);
            svy[i]*=(1-1.2f*ds);
        }

        // ── Продвигаем ракеты ────────────────────────────────────────
        for(int i=0;i<ROCKETS;i++){
            if(!ralive[i])continue;
            ry[i]+=rvy[i]*ds;
            // The rocket bursts on the first step where it has risen to or past its target. The
            // burst uses that step's position, which may be slightly above the target.
            if(ry[i]<=rtargetY[i]){
                // Взрыв!
                ralive[i]=false;
                // Passing the rocket index as the hint means a full pool overwrites the slot
                // numbered like the rocket.
                int slot=findFreeSlot(i);
                launchBurstAt(rx[i],ry[i],rcol[i],slot);
                // Вспышка
                flashX[i]=rx[i];flashY[i]=ry[i];
                // The flash loop below still runs in this same update, so a new flash starts at
                // 0.22 minus ds.
                flashLife[i]=FLASH_DUR;
                flashCol[i]=rcol[i];
            }
        }

        // ── Обновляем вспышки ────────────────────────────────────────
        for(int i=0;i<ROCKETS;i++)
            if(flashLife[i]>0)flashLife[i]-=ds;

        // ── Запускаем новые ракеты ───────────────────────────────────
        launchTimer-=ds;
        if(launchTimer<=0){
            // The next launch comes 1.0 to 1.6 s later.
            launchTimer=LAUNCH_INT+rng.nextFloat()*0.6f;
            // At most one rocket starts per timer expiry. If all five rockets are still flying,
            // this launch is simply lost.
            launchRocket();
        }
    }

    @Override
    public void render(class_332 ctx,float x,float y,float w,float h,float alpha,int tintArgb){
        panelW=w;panelH=h;
        // Passes the panel rectangle in whole pixels. The resetScissor() call at the end of
        // render() pairs with it.
        ctx.method_44379((int)x,(int)y,(int)(x+w),(int)(y+h));

        // ── Отрисовка вспышек ────────────────────────────────────────
        for(int i=0;i<ROCKETS;i++){
            if(flashLife[i]<=0)continue;
            // fade runs from 1 down to 0. Halfway through (life 0.11) it gives a colored disc of
            // radius 11 at alpha 100·alpha, with a white core of radius 3.85.
            float fade=flashLife[i]/FLASH_DUR;
            int a=(int)(200f*fade*alpha);
            if(a<=0)continue;
            int col=(a<<24)|(flashCol[i]&0xFFFFFF);
            float r=22f*fade;
            IqszRenderer.circle(ctx,x+flashX[i],y+flashY[i],r,col);
            int coreA=Math.min(255,(int)(255f*fade*alpha));
            IqszRenderer.circle(ctx,x+flashX[i],y+flashY[i],r*0.35f,(coreA<<24)|0xFFFFFF);
        }

        // ── Рисуем ракеты (мини-точка + trail) ───────────────────────
        for(int i=0;i<ROCKETS;i++){
            if(!ralive[i])continue;
            // Rockets ignore their age and always draw at 200·alpha. The two tail dots below are 3
            // and 6 px lower, at half and quarter of that alpha.
            int a=(int)(200f*alpha);
            if(a<=0)continue;
            // Головка ракеты
            IqszRenderer.circle(ctx,x+rx[i],y+ry[i],2.2f,(a<<24)|(rcol[i]&0xFFFFFF));
            // Короткий тусклый хвост вниз
            IqszRenderer.circle(ctx,x+rx[i],y+ry[i]+3f,1.2f,((a/2)<<24)|0xFFAA44);
            IqszRenderer.circle(ctx,x+rx[i],y+ry[i]+6f,0.8f,((a/4)<<24)|0xFF6600);
        }

        // ── Рисуем искры ─────────────────────────────────────────────
        for(int i=0;i<POOL;i++){
            if(!salive[i])continue;
            float t=slife[i]/smaxL[i];
            // The spark's alpha byte is scaled by (1-t)². At t=0.5 that is 0.25, so a full 255
            // becomes 63 before the panel alpha is applied.
            float fade=(1-t)*(1-t); // квадратичное затухание
            int a=(int)(((scol[i]>>24)&0xFF)*fade*alpha);
            if(a<=0)continue;
            // Уменьшаем размер по мере старения
            float r=2.2f*(1-t*0.5f);
            IqszRenderer.circle(ctx,x+sx[i],y+sy[i],r,(a<<24)|(scol[i]&0xFFFFFF));
            // Тусклый белый центр для молодых искр
            if(t<0.3f){
                // Only sparks under 30% of their life get the white center. At t=0.15 its alpha is
                // a·0.5·0.7.
                int cA=(int)(a*(1-t/0.3f)*0.7f);
                if(cA>0)IqszRenderer.circle(ctx,x+sx[i],y+sy[i],r*0.4f,(cA<<24)|0xFFFFFF);
            }
        }

        IqszRenderer.resetScissor(ctx);
    }

    // ── Запуск ракеты ────────────────────────────────────────────────
    private void launchRocket(){
        // Ищем свободный слот
        float w=panelW<=0?400:panelW,h=panelH<=0?240:panelH;
        for(int i=0;i<ROCKETS;i++){
            if(ralive[i])continue;
            // x stays 20 px inside each side edge. Rockets start 5 px below the bottom edge and
            // climb at 120 to 200 px/s.
            rx[i]=20f+rng.nextFloat()*(w-40f);
            ry[i]=h+5f; // начинает снизу за пределами
            rvy[i]=-(120f+rng.nextFloat()*80f); // скорость вверх
            // The burst height falls between 15 and 15+0.55h from the top. For h=240 that is 15 to
            // 147.
            rtargetY[i]=15f+rng.nextFloat()*h*0.55f; // взрыв в верхней части панели
            rcol[i]=PALETTE[rng.nextInt(PALETTE.length)];
            ralive[i]=true;
            return;
        }
    }

    // ── Найти свободный слот для взрыва ──────────────────────────────
    private int findFreeSlot(int hint){
        // Ищем слот, в котором не осталось живых искр
        for(int s=0;s<BURST_SLOTS;s++){
            int base=s*SPARKS_PER;
            boolean free=true;
            // A slot counts as free only when none of its 40 sparks is alive.
            for(int i=0;i<SPARKS_PER;i++){if(salive[base+i]){free=false;break;}}
            if(free)return s;
        }
        // The hint is a rocket index from 0 to 4, so this returns the hint itself. That slot's
        // sparks are overwritten mid-flight.
        return hint%BURST_SLOTS; // если все заняты — перезаписываем
    }

    // ── Взрыв ────────────────────────────────────────────────────────
    private void launchBurstAt(float bx,float by,int col,int slot){
        float maxSpeed=65f+rng.nextFloat()*55f;
        // One burst shares a top speed of 65 to 120 px/s and a base life of 0.85 to 1.4 s.
        float maxLife=0.85f+rng.nextFloat()*0.55f;
        int base=slot*SPARKS_PER;
        for(int s=0;s<SPARKS_PER;s++){
            // Sparks are spaced evenly at 9° apart around a full circle. Each spark's speed is
            // 50–100% of the burst maximum, so the ring comes out ragged.
            float angle=(float)(2*Math.PI*s/SPARKS_PER);
            float speed=maxSpeed*(0.5f+rng.nextFloat()*0.5f);
            int idx=base+s;
            sx[idx]=bx;sy[idx]=by;
            svx[idx]=(float)Math.cos(angle)*speed;
            svy[idx]=(float)Math.sin(angle)*speed;
            slife[idx]=0;
            // Each spark lives 70–130% of the burst's base life. Sparks therefore fade out at
            // staggered times.
            smaxL[idx]=maxLife*(0.7f+rng.nextFloat()*0.6f);
            scol[idx]=0xFF000000|(col&0xFFFFFF);
            salive[idx]=true;
        }
    }
}
