/*
 * Drives short scripted animations on a DynamicObject: a scale pulse (types 1 and 7), a scale held
 * until released (6), vertical moves with bounce or shake (2, 3) and horizontal moves with bounce
 * (4, 5). A startEvent overload stores the parameters and sets step 1. Each later Step() call
 * launches the next SetDynamicScale or SetDynamicMove stage once GetFrame() reaches that stage's
 * start frame plus its length, then calls the parent Step(). After the last stage, endEvent
 * notifies the listener and init returns everything to idle, type 0.
 */
package com.alrevio.common;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;

/** 
 * @brief 부모 클래스가 화면에 없어도 자식 화면들이 Step() 되므로 삭제된 부모에 애니메이션이 있어도 Step() 되서 실행 될 수 있다.
 * -> 종료 시점을 설정해 주어야 한다.
 */
public class EventObject extends DynamicObject{
	/**
	 * Type 0 means no event; Step ignores any type outside 1 to 7.
	 */
	private int iEventType;
	/**
	 * Stage of the current event: 0 idle, 1 waiting to launch the first motion, then 2 to 4 for
	 * the following stages.
	 */
	private int iEventStep;
	
	/**
	 * Frame at which the current stage was launched; a stage ends when GetFrame() equals this plus
	 * the stage length.
	 */
	private int iEventStartFame;
	private int iEventFrame;
	
	private float fScale;
	/**
	 * Start and end coordinates: y for types 2 and 3, x for types 4 and 5.
	 */
	private int iEventStartPos;
	private int iEventEndPos;
	
	/**
	 * Snapshot written by savePrevEvent so that startPrevEvent can replay the same event later.
	 */
	private int iPrevEventType;
	private float fPrevScale;
	private int iPrevEventStartPos;
	private int iPrevEventEndPos;
	private int iPrevEventFrame;

	private EventObjectListener mEventObjectListener;
	
	public EventObject() {
		super();
	}
	
	public EventObject( float x, float y, float w, float h) {
		super(x, y, w, h);
	}
	
	private void init(){
		// Runs while the old type is still set, so a running event is snapped to its final
		// position or scale; clearing the type first would make resetWhileEvent do nothing.
		resetWhileEvent();
		iEventType = 0;
		iEventStep = 0;
		iEventStartFame = 0;
		fScale = 0;
		iEventStartPos = 0;
		iEventEndPos = 0;
	}
	
	// 이벤트 시작 [확대], [축소] 전용
	public void startEvent(int event_type, float scale){
		// init finishes any running event first; step 1 then makes the next Step() call launch the
		// motion.
		init();	
		iEventType = event_type;
		fScale = scale;
		iEventStep = 1;
		setEventFrame();

	}
	
	public void startEvent(int event_type, float scale, int event_frame){
		// The explicit frame count replaces the default that the two-argument form chose.
		startEvent(event_type, scale);
		setEventFrame(event_frame);
	}
	
	// 이벤트 시작 [위로올라오기], [아래로 내려가기]
	public void startEvent(int event_type, int start_pos, int end_pos){
		init();	
		iEventType = event_type;
		iEventStartPos = start_pos;
		iEventEndPos = end_pos;
		iEventStep = 1;
		setEventFrame();
	}
	
	public void startEvent(int event_type, int start_pos, int end_pos, int event_frame){
		startEvent(event_type, start_pos, end_pos);
		setEventFrame(event_frame);
	}
	
	// 이전 이벤트의 정보를 저장
	public void savePrevEvent(){
		iPrevEventType = iEventType;
		
		fPrevScale = fScale;
		iPrevEventStartPos = iEventStartPos;
		iPrevEventEndPos = iEventEndPos;
		
		iPrevEventFrame = iEventFrame;
	}
	
	// 이전 이벤트를 실행
	public void startPrevEvent(){
		// Each startEvent clears scale and positions through init, so a saved scale event has zero
		// positions and a saved move event has zero scale, and normally only one branch runs.
		if(iPrevEventType != 0 && fPrevScale != 0){
			startEvent(iPrevEventType, fPrevScale, iPrevEventFrame);
		}
		if(iPrevEventType != 0 && iPrevEventEndPos != 0){
			startEvent(iPrevEventType, iPrevEventStartPos, iPrevEventEndPos, iPrevEventFrame);
		}
	}
	
	// 현재 이벤트의 유지작업을 종료
	public void endMaintainEvent(){
		// Type 6 waits at step 2 until this moves it to step 3, where the shrink starts
		// iEventFrame frames after this call.
		iEventStartFame = GetFrame();
		iEventStep = 3;
	}
	
	private void setEventFrame(){
		// Default lengths in frames: 2 for types 1 and 6, 4 for types 2 to 5, 10 for type 7; any
		// other type keeps the previous iEventFrame.
		switch (iEventType) {
		case 1:
			iEventFrame = 2;
			break;
		case 2:
			iEventFrame = 4;
			break;
		case 3:
			iEventFrame = 4;
			break;
		case 4:
			iEventFrame = 4;
			break;
		case 5:
			iEventFrame = 4;
			break;
		case 6:
			iEventFrame = 2;
			break;
		case 7:
			iEventFrame = 10;
			break;
		default:
			break;
		}
	}
	
	public void setEventFrame(int frame){
		iEventFrame = frame;
	}

	@Override
	public synchronized int Step(){

		// Position read before the switch; each move keeps the axis it does not animate at its
		// current value.
		XYWH re = GetXYWH();
		
		switch (iEventType) {
		
		// 빠르게 확대 / 돌아오기
		case 1:
		case 7:
		{
			if(iEventStep == 1){
				
				// Passes the scale pair 1 then fScale over iEventFrame frames; step 2 passes the
				// pair reversed.
				SetDynamicScale(0, iEventFrame, 0, 0, 0, 1, 1, fScale, fScale);

				iEventStartFame = GetFrame();
				iEventStep = 2;
			}
			// 목표로 한 프레임이 지나갔다면 
			else if(iEventStep == 2){
				// Example for type 1 launched at frame F with the default length 2: the reverse
				// stage starts at F+2 and endEvent runs at F+4.
				if(GetFrame() == iEventStartFame + iEventFrame){
					SetDynamicScale(0, iEventFrame, 0, 0, 0, fScale, fScale, 1, 1);
					iEventStartFame = GetFrame();
					iEventStep = 3;
				}
			}
			else if(iEventStep == 3){
				if(GetFrame() == iEventStartFame + iEventFrame){
					if(iEventType == 1){
						endEvent();
					}
					else if(iEventType == 7){
						// Type 7 goes back to step 1, so it pulses again and again until another
						// startEvent or endEvent replaces it.
						iEventStep = 1;
					}
				}
			}
		}
		// 이벤트 작업 끝 
		break;
		
		// 세로 이동 후 흔들기
		case 2:
		{
			if(iEventStep == 1){
				
				// Example with end 500: travels from the start to 530 over iEventFrame frames,
				// then to 490 in 2 frames, then to 500 in 1 frame before endEvent.
				SetDynamicMove(0, iEventFrame, 1, 0, 0, re.X, iEventStartPos, re.X, iEventEndPos+ 30);

				iEventStartFame = GetFrame();
				iEventStep = 2;
			}
			// 목표로 한 프레임이 지나갔다면 
			else if(iEventStep == 2){
				if(GetFrame() == iEventStartFame + iEventFrame){
					SetDynamicMove(0, 2, 1, 0, 0, re.X, iEventEndPos + 30, re.X, iEventEndPos - 10);
					iEventStartFame = GetFrame();
					iEventStep = 3;
				}
			}
			else if(iEventStep == 3){
				if(GetFrame() == iEventStartFame + 2){
					SetDynamicMove(0, 1, 1, 0, 0, re.X, iEventEndPos - 10, re.X, iEventEndPos);
					iEventStartFame = GetFrame();
					iEventStep = 4;
				}
			}
			else if(iEventStep == 4){
				if(GetFrame() == iEventStartFame + 1){
					endEvent();
				}
			}
		}
		// 이벤트 작업 끝 
		break;
		
		// 흔들기 후 세로 이동
		case 3:
		{
			if(iEventStep == 1){
				// Shakes first, from start-10 to start+10 in 2 frames, then moves to the end over
				// iEventFrame frames.
				SetDynamicMove(0, 2, 1, 0, 0, re.X, iEventStartPos - 10, re.X, iEventStartPos + 10);

				iEventStartFame = GetFrame();
				iEventStep = 2;
			}
			// 목표로 한 프레임이 지나갔다면 
			else if(iEventStep == 2){
				if(GetFrame() == iEventStartFame + 2){
					SetDynamicMove(0, iEventFrame, 1, 0, 0, re.X, iEventStartPos + 10, re.X, iEventEndPos);
					iEventStartFame = GetFrame();
					iEventStep = 3;
				}
			}
			else if(iEventStep == 3){
				if(GetFrame() == iEventStartFame + iEventFrame){
					endEvent();
				}
			}
		}
		// 이벤트 작업 끝 
		break;
		
		// 진동 반복 (오른쪽)
		case 4:
		{
			if(iEventStep == 1){
				
				// Same bounce as type 2 but on the x axis: overshoot to end+30, then end-10, then
				// end.
				SetDynamicMove(0, iEventFrame, 1, 0, 0, iEventStartPos, re.Y, iEventEndPos + 30, re.Y);

				iEventStartFame = GetFrame();
				iEventStep = 2;
			}
			// 목표로 한 프레임이 지나갔다면 
			else if(iEventStep == 2){
				if(GetFrame() == iEventStartFame + iEventFrame){
					SetDynamicMove(0, 2, 1, 0, 0, iEventEndPos + 30, re.Y, iEventEndPos - 10, re.Y);
					iEventStartFame = GetFrame();
					iEventStep = 3;
				}
			}
			else if(iEventStep == 3){
				if(GetFrame() == iEventStartFame + 2){
					SetDynamicMove(0, 1, 1, 0, 0, iEventEndPos - 10, re.Y, iEventEndPos, re.Y);
					iEventStartFame = GetFrame();
					iEventStep = 4;
				}
			}
			else if(iEventStep == 4){
				if(GetFrame() == iEventStartFame + 1){
					endEvent();
				}
			}
		}
		// 이벤트 작업 끝 
		break;
		
		// 진동 반복 (왼쪽)
		case 5:
		{
			if(iEventStep == 1){
				// Mirror of type 4: overshoot to end-30, then end+10, then end.
				SetDynamicMove(0, iEventFrame, 1, 0, 0, iEventStartPos, re.Y, iEventEndPos - 30, re.Y);

				iEventStartFame = GetFrame();
				iEventStep = 2;
			}
			// 목표로 한 프레임이 지나갔다면 
			else if(iEventStep == 2){
				if(GetFrame() == iEventStartFame + iEventFrame){
					SetDynamicMove(0, 2, 1, 0, 0, iEventEndPos - 30, re.Y, iEventEndPos + 10, re.Y);
					iEventStartFame = GetFrame();
					iEventStep = 3;
				}
			}
			else if(iEventStep == 3){
				if(GetFrame() == iEventStartFame + 2){
					SetDynamicMove(0, 1, 1, 0, 0, iEventEndPos + 10, re.Y, iEventEndPos, re.Y);
					iEventStartFame = GetFrame();
					iEventStep = 4;
				}
			}
			else if(iEventStep == 4){
				if(GetFrame() == iEventStartFame + 1){
					endEvent();
				}
			}
		}
		// 이벤트 작업 끝 
		break;
		
		// 확대 후 endMaintainEvent() 까지 유지
		case 6:
		{
			if(iEventStep == 1){
				// Step 2 has no branch here, so after this the event stays scaled until
				// endMaintainEvent moves it to step 3.
				SetDynamicScale(0, iEventFrame, 1, 0, 0, 1, 1, fScale, fScale);

				iEventStartFame = GetFrame();
				iEventStep = 2;
			}
			// 목표로 한 프레임이 지나갔다면 
			else if(iEventStep == 3){
				if(GetFrame() == iEventStartFame + iEventFrame){
					SetDynamicScale(0, iEventFrame, 0, 0, 0, fScale, fScale, 1, 1);
					// Type 6 finishes through init rather than endEvent, so the listener is not
					// notified. The type is cleared first so init keeps the shrink running.
					iEventType = 0;
					init();
				}
			}
		}
		// 이벤트 작업 끝 
		break;

		default:
			break;
		}
		
		// Event stages are set before the parent Step() runs; its result is returned unchanged.
		return super.Step();

	}
	
	// 종료
	public void endEvent(){
		// The listener receives the finishing type before init clears it to 0.
		if(mEventObjectListener != null){
			mEventObjectListener.onEventFinish(this, iEventType); 
		}
		init();
	}
	
	// 부모 크기 변경에 맞춰서 변경
	@Override
	protected void SyncParentSize(float new_width, float new_height, 
			float prev_width, float prev_height, 
			boolean iIsSyncX, boolean iIsSyncY ,boolean iIsSyncW , boolean iIsSyncH, int anchor){
		
		// 앵커가 왼쪽, 윗쪽일 경우는 변화X 
		XYWH re = GetXYWH();

		// Without a rectangle only the parent sync at the end runs.
		if(re != null){

			switch (iEventType) {
			case 2:
			case 3:
			{
				float real_h = 0;
				float new_pos_start_y = 0;
				float new_pos_end_y = 0;

				if(iIsSyncH){
					// Height the object will have after the resize; re.H - real_h shifts the path
					// so the object stays lined up with its anchor.
					real_h = re.H * new_height / prev_height;
				}else{
					real_h = re.H;
				}

				// 센터 정렬이면
				if((anchor & 0x20) == 0x20 ){
					new_pos_start_y = ((new_height/2) + ((float)iEventStartPos - (prev_height/2)))+ ((re.H - real_h)/2); 
					new_pos_end_y = ((new_height/2) + ((float)iEventEndPos - (prev_height/2)))+ ((re.H - real_h)/2); 
				}
				// 끝 쪽 정렬이면
				else if((anchor & 2) == 2 ){
					// End anchor example: start 700, parent 800 to 1000 gives 900; with height
					// sync an H of 100 becomes 125, subtracting 25 for 875.
					new_pos_start_y = ((float)iEventStartPos - prev_height + new_height) + (re.H - real_h); 
					new_pos_end_y = ((float)iEventEndPos - prev_height + new_height) + (re.H - real_h); 
				}
				// 기본 정렬이면
				else{
					new_pos_start_y = (float)iEventStartPos; 
					new_pos_end_y = (float)iEventEndPos; 
				}

				// Written only when y follows the parent; the float results are truncated to int.
				if(iIsSyncY){
					iEventStartPos = (int)new_pos_start_y;
					iEventEndPos = (int)new_pos_end_y;
				}
			}
				break;
				
			case 4:
			case 5:
			{
				// 변화된 width 
				float real_w = 0;
				float new_pos_start_x = 0;
				float new_pos_end_x = 0;

				if(iIsSyncW){
					real_w = re.W * new_width / prev_width;
				}else{
					real_w = re.W;
				}

				// 센터 정렬이면
				if((anchor & 0x10) == 0x10 ){
					new_pos_start_x = ((new_width/2) + ((float)iEventStartPos - (prev_width/2)))+ ((re.W - real_w)/2); 
					new_pos_end_x = ((new_width/2) + ((float)iEventEndPos - (prev_width/2)))+ ((re.W - real_w)/2); 
				}
				// 끝 쪽 정렬이면
				else if((anchor & 8) == 8 ){
					new_pos_start_x = ((float)iEventStartPos - prev_width + new_width) + (re.W - real_w); 
					new_pos_end_x = ((float)iEventEndPos - prev_width + new_width) + (re.W - real_w); 
				}
				// 기본 정렬이면
				else{
					new_pos_start_x = (float)iEventStartPos; 
					new_pos_end_x = (float)iEventEndPos; 
				}


				// 위치를 변화하면
				if(iIsSyncX){
					iEventStartPos = (int)new_pos_start_x;
					iEventEndPos = (int)new_pos_end_x;
				}
			}
				break;

			default:
				// 애니메이션이 없다면 변화X 
				break;
			}

		}

		// The parent sync runs after the event path has been adjusted.
		super.SyncParentSize(new_width, new_height, prev_width, prev_height, iIsSyncX, iIsSyncY, iIsSyncW, iIsSyncH, anchor);	
	}

	private void resetWhileEvent(){
		// 진행중인 이벤트가 있다면 위치를 원상 복귀
		if(iEventType != 0){
			XYWH re = GetXYWH();
			switch (iEventType) {
			
			// 수직 이동
			case 2:
			case 3:
			{
				// Jumps from the current spot to the end position in 1 frame.
				SetDynamicMove(0, 1, 0, 0, 0, re.X, re.Y, re.X, iEventEndPos);
			}
				break;
				
			// 수평 이동
			case 4:
			case 5:
			{
				SetDynamicMove(0, 1, 0, 0, 0, re.X, re.Y, iEventEndPos, re.Y);
			}
				break;
				
			// 빠르게 확대 / 돌아오기
			case 1:
			case 7:
			case 6:
			{
				// Scales from fScale back to 1 in 1 frame, whichever stage the event had reached.
				SetDynamicScale(0, 1, 0, 0, 0, fScale, fScale, 1, 1);
			}
				break;
				
			default:
				break;
			}
		}
	}

}
