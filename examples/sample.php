<?php
M('shop/admin/User');
M('User');
B('order/refund/Pay');
S('a/b/Order');
RPC($id, 'order', 'Pay');
Yii::app()->db_main;
Yii::app()->getComponent('redisCache');

class Api8ControllerAbstract {
}

class BaseController extends Api8ControllerAbstract {
}

class UserController extends BaseController {
    public function actionIndex() {
        $this->createService('user/Account');
    }
}
